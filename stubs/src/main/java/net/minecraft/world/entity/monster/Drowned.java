// Stand-in for the game's Drowned: an undead water zombie that shoots when armed (a plain arrow stands in for its trident).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class Drowned extends Zombie implements RangedAttackMob {
    public Drowned(EntityType<? extends Drowned> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean m_7586_() { return false; }

    /** performRangedAttack: a plain arrow stands in for the thrown trident. */
    @Override
    public void m_6504_(LivingEntity target, float power) {
        AbstractSkeleton.shootArrowAt(this, target, new Arrow(m_9236_(), this));
    }
}
