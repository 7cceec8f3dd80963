package com.fendaza.enchantments.shadow.ai;

import com.fendaza.enchantments.shadow.ShadowData;
import com.fendaza.enchantments.shadow.SoldierLevels;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * A wounded, <i>clever</i> shadow pulls back to its owner's side.
 *
 * <p>Gated on intelligence, not level: a low-tier shadow stays put and fights
 * until it dies.
 */
public class ShadowRetreatGoal extends Goal {

    /** Below this intelligence there is no retreat. */
    public static final int REQUIRED_INTELLIGENCE = 3;

    /** Health fraction below which a thinking shadow retreats. */
    private static final float FLEE_BELOW = 0.20f;
    /** ...and the fraction at which it fights again. */
    private static final float RETURN_ABOVE = 0.55f;
    private static final double SPEED = 1.45;

    private final Mob mob;
    /** Ticks until the path is remade. */
    private int repathIn;

    public ShadowRetreatGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.TARGET));
    }

    private boolean hurtBadly() {
        return mob.m_21223_() / mob.m_21233_() < FLEE_BELOW;
    }

    @Override
    public boolean m_8036_() {
        if (SoldierLevels.intelligenceOf(mob) < REQUIRED_INTELLIGENCE) {
            return false; // too dumb for tactics
        }
        if (!hurtBadly()) {
            return false;
        }
        return ShadowData.owner(mob) != null;
    }

    @Override
    public boolean m_8045_() {
        Player owner = ShadowData.owner(mob);
        if (owner == null) {
            return false;
        }
        return mob.m_21223_() / mob.m_21233_() < RETURN_ABOVE;
    }

    @Override
    public void m_8056_() {
        // Falling back, not fighting.
        ShadowAiAccess.clearTarget(mob);
        repathIn = 0;
    }

    @Override
    public void m_8041_() {
        ShadowMovement.stop(mob);
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        Player owner = ShadowData.owner(mob);
        if (owner == null) {
            return;
        }
        if (mob.m_5448_() != null) {
            ShadowAiAccess.clearTarget(mob);
        }

        // Repath every 10 ticks.
        if (--repathIn > 0) {
            return;
        }
        repathIn = 10;

        // A spot four blocks beyond the owner, on the side away from the last
        // attacker (or from the shadow itself if there is none).
        LivingEntity threat = mob.m_21188_();
        Vec3 away = threat != null
                ? owner.m_20182_().m_82546_(threat.m_20182_())
                : owner.m_20182_().m_82546_(mob.m_20182_());
        if (away.m_82556_() < 0.01) {
            away = new Vec3(1, 0, 0);
        }
        Vec3 refuge = owner.m_20182_().m_82549_(away.m_82541_().m_82490_(4.0));

        ShadowMovement.moveTo(mob, refuge, SPEED);
    }
}
