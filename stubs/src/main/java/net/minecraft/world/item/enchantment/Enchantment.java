// Stand-in for the game's Enchantment: rarity, category, slots, levels/costs, compatibility, damage bonus/protection hooks.
package net.minecraft.world.item.enchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Enchantment {
    private final Rarity rarity;
    /** category */
    public final EnchantmentCategory f_44672_;

    /**
     * The slots argument is dropped here, while the game's enchantment keeps it to find the
     * equipment it applies to.
     */
    protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.f_44672_ = category;
    }

    /** getRarity */
    public Rarity m_44699_() { return rarity; }

    /** getMaxLevel */
    public int m_6586_() { return 1; }

    /** getMinCost */
    public int m_6183_(int level) { return 1 + level * 10; }

    /** getMaxCost */
    public int m_6175_(int level) { return m_6183_(level) + 5; }

    /** getDamageProtection */
    public int m_7205_(int level, DamageSource source) { return 0; }

    /** getDamageBonus */
    public float m_7335_(int level, MobType mobType) { return 0.0F; }

    /** isCompatibleWith: both sides must agree. */
    public final boolean m_44695_(Enchantment other) {
        return m_5975_(other) && other.m_5975_(this);
    }

    /** checkCompatibility */
    protected boolean m_5975_(Enchantment other) { return this != other; }

    /** getDescriptionId: "enchantment.namespace.path" */
    public String m_44704_() {
        ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(this);
        // An unregistered enchantment gives "enchantment.unregistered" here, where the game gives
        // "enchantment.unregistered_sadface" and also turns each slash in the path into a dot.
        return key == null ? "enchantment.unregistered" : "enchantment." + key.m_135827_() + "." + key.m_135815_();
    }

    /** getFullname: the name, plus the level numeral unless a single-level enchantment at 1. */
    public Component m_44700_(int level) {
        MutableComponent name = Component.m_237115_(m_44704_()).m_130940_(m_6589_() ? ChatFormatting.RED : ChatFormatting.GRAY);
        if (level != 1 || m_6586_() != 1) {
            name = name.m_7220_(Component.m_237113_(" ")).m_7220_(Component.m_237115_("enchantment.level." + level));
        }
        return name;
    }

    /** canEnchant */
    public boolean m_6081_(ItemStack stack) { return f_44672_.m_7454_(stack.m_41720_()); }

    /** isTreasureOnly */
    public boolean m_6591_() { return false; }

    /** isCurse */
    public boolean m_6589_() { return false; }

    /** isTradeable */
    public boolean m_6594_() { return true; }

    /** isDiscoverable */
    public boolean m_6592_() { return true; }

    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(this);
        return key == null ? super.toString() : key.toString();
    }

    public enum Rarity {
        COMMON,
        UNCOMMON,
        RARE,
        VERY_RARE
    }
}
