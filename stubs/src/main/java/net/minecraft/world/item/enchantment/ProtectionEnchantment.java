// Stand-in for the game's ProtectionEnchantment: the protection family (all, fire, fall, explosion, projectile).
package net.minecraft.world.item.enchantment;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;

public class ProtectionEnchantment extends Enchantment {
    /** type */
    public final Type f_45124_;

    public ProtectionEnchantment(Rarity rarity, Type type, EquipmentSlot... slots) {
        super(rarity, type == Type.FALL ? EnchantmentCategory.ARMOR_FEET : EnchantmentCategory.ARMOR, slots);
        this.f_45124_ = type;
    }

    /**
     * The max cost is not overridden here, unlike the game's class, where it is this min cost plus
     * the type's level cost (ALL at level 2: 12 to 23).
     */
    @Override public int m_6183_(int level) { return f_45124_.minCost + (level - 1) * f_45124_.levelCost; }
    @Override public int m_6586_() { return 4; }

    @Override
    public int m_7205_(int level, DamageSource source) {
        if (source.m_269533_(DamageTypeTags.f_268738_)) return 0;
        return switch (f_45124_) {
            case ALL -> level;
            case FIRE -> source.m_269533_(DamageTypeTags.f_268745_) ? level * 2 : 0;
            case FALL -> source.m_269533_(DamageTypeTags.IS_FALL) ? level * 3 : 0;
            case EXPLOSION -> source.m_269533_(DamageTypeTags.f_268415_) ? level * 2 : 0;
            case PROJECTILE -> source.m_269533_(DamageTypeTags.f_268524_) ? level * 2 : 0;
        };
    }

    @Override
    protected boolean m_5975_(Enchantment other) {
        if (other instanceof ProtectionEnchantment p) {
            if (f_45124_ == p.f_45124_) return false;
            return f_45124_ == Type.FALL || p.f_45124_ == Type.FALL;
        }
        return super.m_5975_(other);
    }

    public enum Type {
        ALL(1, 11),
        FIRE(10, 8),
        FALL(5, 6),
        EXPLOSION(5, 8),
        PROJECTILE(3, 6);

        private final int minCost;
        private final int levelCost;

        Type(int minCost, int levelCost) {
            this.minCost = minCost;
            this.levelCost = levelCost;
        }
    }
}
