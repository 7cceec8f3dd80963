// Stand-in for the game's Enchantments: the vanilla enchantments the mod names, registered under minecraft ids.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class Enchantments {
    private static final EquipmentSlot[] ARMOR = { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };
    private static final EquipmentSlot MAIN = EquipmentSlot.MAINHAND;

    /** ALL_DAMAGE_PROTECTION */
    public static final Enchantment f_44965_ = register("protection",
            new ProtectionEnchantment(Enchantment.Rarity.COMMON, ProtectionEnchantment.Type.ALL, ARMOR));
    /** FALL_PROTECTION */
    public static final Enchantment f_44967_ = register("feather_falling",
            new ProtectionEnchantment(Enchantment.Rarity.UNCOMMON, ProtectionEnchantment.Type.FALL, ARMOR));
    /** PROJECTILE_PROTECTION */
    public static final Enchantment f_44969_ = register("projectile_protection",
            new ProtectionEnchantment(Enchantment.Rarity.UNCOMMON, ProtectionEnchantment.Type.PROJECTILE, ARMOR));
    /** THORNS */
    public static final Enchantment f_44972_ = register("thorns",
            new Plain(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.ARMOR_CHEST, 3, 10, 20, ARMOR) {
                // Thorns here shares the game's armor check, but it deals none of the game's
                // reflected damage when the wearer is hit.
                @Override public boolean m_6081_(ItemStack stack) {
                    return stack.m_41720_() instanceof ArmorItem || super.m_6081_(stack);
                }
            });
    /** SHARPNESS */
    public static final Enchantment f_44977_ = register("sharpness",
            new DamageEnchantment(Enchantment.Rarity.COMMON, DamageEnchantment.ALL, MAIN));
    /** SMITE */
    public static final Enchantment f_44978_ = register("smite",
            new DamageEnchantment(Enchantment.Rarity.UNCOMMON, DamageEnchantment.UNDEAD, MAIN));
    /** KNOCKBACK */
    public static final Enchantment f_44980_ = register("knockback",
            new Plain(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.WEAPON, 2, 5, 20, MAIN));
    /** FIRE_ASPECT */
    public static final Enchantment f_44981_ = register("fire_aspect",
            new Plain(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, 2, 10, 20, MAIN));
    /** MOB_LOOTING */
    public static final Enchantment f_44982_ = register("looting",
            new Plain(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, 3, 15, 9, MAIN));
    /** BLOCK_EFFICIENCY */
    public static final Enchantment f_44984_ = register("efficiency",
            new Plain(Enchantment.Rarity.COMMON, EnchantmentCategory.DIGGER, 5, 1, 10, MAIN));
    /** UNBREAKING */
    public static final Enchantment f_44986_ = register("unbreaking",
            new Plain(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.BREAKABLE, 3, 5, 8, MAIN));
    /** BLOCK_FORTUNE */
    public static final Enchantment f_44987_ = register("fortune",
            new Plain(Enchantment.Rarity.RARE, EnchantmentCategory.DIGGER, 3, 15, 9, MAIN));
    /** POWER_ARROWS */
    public static final Enchantment f_44988_ = register("power",
            new Plain(Enchantment.Rarity.COMMON, EnchantmentCategory.BOW, 5, 1, 10, MAIN));
    /** PUNCH_ARROWS */
    public static final Enchantment f_44989_ = register("punch",
            new Plain(Enchantment.Rarity.RARE, EnchantmentCategory.BOW, 2, 12, 20, MAIN));
    /** FLAMING_ARROWS */
    public static final Enchantment f_44990_ = register("flame",
            new Plain(Enchantment.Rarity.RARE, EnchantmentCategory.BOW, 1, 20, 0, MAIN));
    /** INFINITY_ARROWS */
    public static final Enchantment f_44952_ = register("infinity",
            new Plain(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.BOW, 1, 20, 0, MAIN));

    private static Enchantment register(String name, Enchantment enchantment) {
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation(name), enchantment);
        return enchantment;
    }

    /** A vanilla enchantment that only differs in rarity, category, max level and cost. */
    private static class Plain extends Enchantment {
        private final int maxLevel;
        private final int baseCost;
        private final int levelCost;

        /**
         * Plain relies on the category check alone in canEnchant, so efficiency here rejects
         * shears, which the game's efficiency accepts.
         */
        Plain(Rarity rarity, EnchantmentCategory category, int maxLevel, int baseCost, int levelCost, EquipmentSlot... slots) {
            super(rarity, category, slots);
            this.maxLevel = maxLevel;
            this.baseCost = baseCost;
            this.levelCost = levelCost;
        }

        @Override public int m_6586_() { return maxLevel; }
        /**
         * Max cost is left to the base min cost plus 5, but the game's versions of these
         * enchantments all use larger max costs. For example, flame allows 20 to 25 here and 20 to
         * 50 in the game.
         */
        @Override public int m_6183_(int level) { return baseCost + (level - 1) * levelCost; }
    }
}
