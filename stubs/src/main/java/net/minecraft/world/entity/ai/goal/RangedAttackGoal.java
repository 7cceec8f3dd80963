// Stand-in for the game's RangedAttackGoal: closes to range, faces the target and shoots at an interval.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

/**
 * Walks toward the target or halts inside the radius, faces it and counts down to a shot scaled by
 * distance over radius. Unlike the game's goal, no line-of-sight check gates halting or shooting.
 */
public class RangedAttackGoal extends Goal {
    private final Mob mob;
    private final RangedAttackMob rangedAttackMob;
    @Nullable private LivingEntity target;
    private int attackTime = -1;
    private final double speedModifier;
    private final int attackIntervalMin;
    private final int attackIntervalMax;
    private final float attackRadius;
    private final float attackRadiusSqr;

    public RangedAttackGoal(RangedAttackMob mob, double speed, int interval, float radius) {
        this(mob, speed, interval, interval, radius);
    }

    public RangedAttackGoal(RangedAttackMob mob, double speed, int intervalMin, int intervalMax, float radius) {
        if (!(mob instanceof LivingEntity)) throw new IllegalArgumentException("ArrowAttackGoal requires Mob implements RangedAttackMob");
        this.rangedAttackMob = mob;
        this.mob = (Mob) mob;
        this.speedModifier = speed;
        this.attackIntervalMin = intervalMin;
        this.attackIntervalMax = intervalMax;
        this.attackRadius = radius;
        this.attackRadiusSqr = radius * radius;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity current = mob.m_5448_();
        if (current != null && current.m_6084_()) {
            this.target = current;
            return true;
        }
        return false;
    }

    @Override
    public boolean m_8045_() { return m_8036_() || target != null && target.m_6084_() && !mob.m_21573_().m_26571_(); }

    @Override
    public void m_8041_() {
        this.target = null;
        this.attackTime = -1;
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (target == null) return;
        double distSqr = mob.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        if (distSqr <= attackRadiusSqr) {
            mob.m_21573_().m_26573_();
        } else {
            mob.m_21573_().m_5624_(target, speedModifier);
        }
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        if (--attackTime == 0) {
            if (distSqr > attackRadiusSqr) return;
            float power = (float) Math.sqrt(distSqr) / attackRadius;
            rangedAttackMob.m_6504_(target, Math.max(0.1F, Math.min(power, 1.0F)));
            // With radius 15, distance 7.5 and intervals 20 to 60, power is 0.5 and the next shot
            // comes in 40 ticks.
            attackTime = (int) Math.floor(power * (attackIntervalMax - attackIntervalMin) + attackIntervalMin);
        } else if (attackTime < 0) {
            attackTime = (int) Math.floor(Math.sqrt(distSqr) / attackRadius * (attackIntervalMax - attackIntervalMin) + attackIntervalMin);
        }
    }
}
