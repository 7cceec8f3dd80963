package com.fendaza.enchantments.shadow.ai;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.Vec3;

/**
 * Movement that does not have to be a path.
 *
 * <p>Pathfinding mobs path where they can and fall back to the move control;
 * other mobs drive the move control directly. Teleporting is a last resort.
 */
public final class ShadowMovement {

    private ShadowMovement() {}

    /**
     * Move the mob toward a position: by path if it can path there, otherwise
     * straight through its move control.
     */
    public static void moveTo(Mob mob, Vec3 target, double speed) {
        if (mob instanceof PathfinderMob pathfinder) {
            if (!pathfinder.m_21573_().m_26519_(target.f_82479_, target.f_82480_,
                    target.f_82481_, speed)) {
                // No path to the destination right now; head straight for it.
                mob.m_21566_().m_6849_(target.f_82479_, target.f_82480_, target.f_82481_, speed);
            }
            return;
        }
        mob.m_21566_().m_6849_(target.f_82479_, target.f_82480_, target.f_82481_, speed);
    }

    public static void moveTo(Mob mob, Entity target, double speed) {
        if (mob instanceof PathfinderMob pathfinder) {
            if (pathfinder.m_21573_().m_5624_(target, speed)) {
                return;
            }
            // No path right now: head straight for the target's position.
        }
        mob.m_21566_().m_6849_(target.m_20185_(), target.m_20186_(), target.m_20189_(), speed);
    }

    public static void stop(Mob mob) {
        mob.m_21573_().m_26573_();
    }

    /**
     * Set the mob back next to {@code owner} on solid footing. A mob that cannot
     * path is placed just above the owner if no standable spot is found.
     *
     * @return true if the teleport happened
     */
    public static boolean teleportNear(Mob mob, Entity owner) {
        if (!(owner.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        BlockPos centre = owner.m_20183_();
        for (int i = 0; i < 12; i++) {
            int dx = mob.m_217043_().m_188503_(7) - 3;
            int dz = mob.m_217043_().m_188503_(7) - 3;
            if (Math.abs(dx) < 2 && Math.abs(dz) < 2) {
                continue; // not on top of the owner
            }
            for (int dy = 1; dy >= -1; dy--) {
                BlockPos pos = centre.m_7918_(dx, dy, dz);
                if (standable(level, mob, pos)) {
                    mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(),
                            pos.m_123343_() + 0.5, mob.m_146908_(), mob.m_146909_());
                    stop(mob);
                    return true;
                }
            }
        }
        // Nothing standable close in; a non-pathfinding mob goes to the owner anyway.
        if (!(mob instanceof PathfinderMob)) {
            mob.m_7678_(owner.m_20185_(), owner.m_20186_() + 1, owner.m_20189_(),
                    mob.m_146908_(), mob.m_146909_());
            return true;
        }
        return false;
    }

    private static boolean standable(ServerLevel level, Mob mob, BlockPos pos) {
        if (WalkNodeEvaluator.m_77604_(level, pos.m_122032_()) != BlockPathTypes.WALKABLE) {
            return false;
        }
        Vec3 at = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        return level.m_45756_(mob, mob.m_20191_().m_82383_(at.m_82546_(mob.m_20182_())));
    }
}
