// Stand-in for the game's DamageEnchantment: Sharpness (all), Smite (undead), Bane (arthropods); exclude each other.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;

public class DamageEnchantment extends Enchantment {
    public static final int ALL = 0;
    public static final int UNDEAD = 1;
    public static final int ARTHROPODS = 2;

    /** type */
    public final int f_44621_;

    public DamageEnchantment(Rarity rarity, int type, EquipmentSlot... slots) {
        super(rarity, EnchantmentCategory.WEAPON, slots);
        this.f_44621_ = type;
    }

    /**
     * Max cost falls back to the base min cost plus 5, while the game's damage enchantments use
     * min cost plus 20.
     */
    @Override public int m_6183_(int level) { return f_44621_ == ALL ? 1 + (level - 1) * 11 : 5 + (level - 1) * 8; }
    @Override public int m_6586_() { return 5; }

    @Override
    public float m_7335_(int level, MobType mobType) {
        if (f_44621_ == ALL) return 1.0F + Math.max(0, level - 1) * 0.5F;
        if (f_44621_ == UNDEAD && mobType == MobType.f_21641_) return level * 2.5F;
        if (f_44621_ == ARTHROPODS && mobType == MobType.f_21642_) return level * 2.5F;
        return 0.0F;
    }

    @Override protected boolean m_5975_(Enchantment other) { return !(other instanceof DamageEnchantment); }

    @Override public boolean m_6081_(ItemStack stack) { return stack.m_41720_() instanceof AxeItem || super.m_6081_(stack); }
}
