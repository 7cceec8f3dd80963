// Stand-in for the game's WalkNodeEvaluator: the static "can a mob stand here" check.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public final class WalkNodeEvaluator {
    private WalkNodeEvaluator() {}

    /** Walkable: the space is free of collision and not liquid, and the block below has collision. */
    public static BlockPathTypes m_77604_(BlockGetter level, BlockPos pos) {
        BlockState here = level.m_8055_(pos);
        if (!here.m_60812_(level, pos).m_83281_()) return BlockPathTypes.BLOCKED;
        if (!here.m_60819_().m_76178_()) {
            return here.m_60819_().m_76152_() == net.minecraft.world.level.material.Fluids.f_76195_
                    ? BlockPathTypes.LAVA : BlockPathTypes.WATER;
        }
        BlockPos below = pos.m_7495_();
        return level.m_8055_(below).m_60812_(level, below).m_83281_() ? BlockPathTypes.OPEN : BlockPathTypes.WALKABLE;
    }
}
