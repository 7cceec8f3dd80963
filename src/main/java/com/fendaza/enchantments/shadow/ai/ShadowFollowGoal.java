package com.fendaza.enchantments.shadow.ai;

import com.fendaza.enchantments.shadow.ShadowBalance;
import com.fendaza.enchantments.shadow.ShadowData;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Keeps a shadow with its owner and brings it back when it strays too far.
 *
 * <p>An idle shadow starts following beyond 16 blocks and stops within 8.
 * Beyond 32 blocks it follows even while it has a target, and tries to
 * teleport next to the owner.
 */
public class ShadowFollowGoal extends Goal {

    private static final double SPEED = 1.3;

    private final Mob mob;
    /** Ticks until the path is remade. */
    private int repathIn;

    public ShadowFollowGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        Player owner = ShadowData.owner(mob);
        if (owner == null) {
            return false;
        }
        double dist = mob.m_20270_(owner);
        if (dist > ShadowBalance.TELEPORT_RADIUS) {
            return true;
        }
        return dist > ShadowBalance.RETURN_RADIUS && mob.m_5448_() == null;
    }

    @Override
    public boolean m_8045_() {
        Player owner = ShadowData.owner(mob);
        if (owner == null) {
            return false;
        }
        if (mob.m_5448_() != null
                && mob.m_20270_(owner) <= ShadowBalance.TELEPORT_RADIUS) {
            return false;
        }
        return mob.m_20270_(owner) > 8.0;
    }

    @Override
    public void m_8056_() {
        repathIn = 0;
    }

    @Override
    public void m_8041_() {
        ShadowMovement.stop(mob);
    }

    @Override
    public void m_8037_() {
        Player owner = ShadowData.owner(mob);
        if (owner == null) {
            return;
        }
        if (mob.m_20270_(owner) > ShadowBalance.TELEPORT_RADIUS
                && ShadowMovement.teleportNear(mob, owner)) {
            return;
        }
        mob.m_21563_().m_24960_(owner, 10f, mob.m_8132_());

        // Repath on a timer rather than per tick.
        if (--repathIn <= 0) {
            repathIn = 10;
            ShadowMovement.moveTo(mob, owner, SPEED);
        }
    }
}
