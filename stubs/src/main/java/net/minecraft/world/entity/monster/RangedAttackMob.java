// Stand-in for the game's RangedAttackMob: a mob that shoots at its target.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

public interface RangedAttackMob {
    /** performRangedAttack; power is the draw strength in (0, 1]. */
    void m_6504_(LivingEntity target, float power);
}
