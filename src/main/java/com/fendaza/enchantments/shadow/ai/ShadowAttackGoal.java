package com.fendaza.enchantments.shadow.ai;

import com.fendaza.enchantments.shadow.ShadowBalance;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Runs a shadow at its current target and hits it.
 *
 * <p>Attack range is sized from the shadow's own body and the target's, so the
 * shadow stops at the right distance for its size.
 */
public class ShadowAttackGoal extends Goal {

    private final Mob mob;
    private int cooldown;

    public ShadowAttackGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        repathIn = 0;
        cooldown = 0;
    }

    @Override
    public void m_8041_() {
        ShadowMovement.stop(mob);
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    /** Ticks until the path is remade. */
    private int repathIn;

    /** How fast the shadow closes on a target. */
    private static final double SPEED = 1.25;

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) {
            return;
        }
        mob.m_21563_().m_24960_(target, 30f, 30f);

        // Repath on a timer rather than per tick.
        if (--repathIn <= 0) {
            repathIn = 4 + mob.m_217043_().m_188503_(7);
            ShadowMovement.moveTo(mob, target, SPEED);
        }

        if (cooldown > 0) {
            cooldown--;
        }
        // Swing once in reach and off cooldown.
        if (cooldown == 0 && mob.m_20280_(target) <= reachSqr(target)) {
            cooldown = ShadowBalance.ATTACK_INTERVAL_TICKS;
            mob.m_6674_(InteractionHand.MAIN_HAND);
            strike(target);
        }
    }

    /**
     * Squared distance close enough to swing at: twice the shadow's width, plus
     * the target's width, plus half a block.
     */
    private double reachSqr(LivingEntity target) {
        double reach = mob.m_20205_() * 2.0 + target.m_20205_() + ShadowBalance.ATTACK_REACH_PADDING;
        return reach * reach;
    }

    /**
     * A mob with an attack-damage attribute uses its normal attack. Everything
     * else bites barehanded, scaling gently with its max health.
     */
    private void strike(LivingEntity target) {
        if (mob.m_21204_().m_22171_(Attributes.f_22281_)) {
            mob.m_7327_(target);
            return;
        }
        float bite = (float) (1.0 + mob.m_21233_() / ShadowBalance.BITE_HEALTH_DIVISOR);
        target.m_6469_(mob.m_269291_().m_269333_(mob), bite);
    }

}
