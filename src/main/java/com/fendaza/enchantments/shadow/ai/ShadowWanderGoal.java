/*
 * Picks a random point 2 to 8 blocks from the owner and walks the shadow there through
 * ShadowMovement while it has no target. m_8036_ rolls the chance, checks the owner and distance,
 * and stores the point in destination; m_8056_ starts the move, m_8045_ keeps it going, and
 * m_8041_ stops the mob.
 */
package com.fendaza.enchantments.shadow.ai;

import com.fendaza.enchantments.shadow.ShadowBalance;
import com.fendaza.enchantments.shadow.ShadowData;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Ambient idle: a shadow keeps drifting around its owner when there's
 * nothing to fight. It stops as soon as the mob has a target.
 */
public class ShadowWanderGoal extends Goal {

    private static final double SPEED = 0.9;
    private static final int CHANCE = 80; // 1-in-N per eligible tick

    private final Mob mob;
    /**
     * Null until the first m_8036_ call that returns true; m_8045_ and m_8056_ read it afterwards.
     */
    private Vec3 destination;

    public ShadowWanderGoal(Mob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_5448_() != null) return false;
        if (mob.m_217043_().m_188503_(CHANCE) != 0) return false;
        Player owner = ShadowData.owner(mob);
        if (owner == null || mob.m_20270_(owner) > ShadowBalance.RETURN_RADIUS) return false;
        double angle = mob.m_217043_().m_188500_() * Math.PI * 2.0;
        // With draws of 0.25 and 0.5, the angle is π/2 and the radius 5, so the point lies 5
        // blocks along +z from the owner.
        double radius = 2.0 + mob.m_217043_().m_188500_() * 6.0;
        destination = owner.m_20182_().m_82520_(Math.cos(angle) * radius, 0.0, Math.sin(angle) * radius);
        return true;
    }

    @Override
    public boolean m_8045_() {
        // Ends as soon as a target appears, the m_21573_ check passes, or m_20238_ to the point
        // drops to 1.5 or less.
        return mob.m_5448_() == null && !mob.m_21573_().m_26571_()
                && mob.m_20238_(destination) > 1.5;
    }

    @Override
    public void m_8056_() {
        ShadowMovement.moveTo(mob, destination, SPEED);
    }

    @Override
    public void m_8041_() {
        ShadowMovement.stop(mob);
    }
}
