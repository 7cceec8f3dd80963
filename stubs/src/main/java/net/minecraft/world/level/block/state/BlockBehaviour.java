// Stand-in for the game's BlockBehaviour: overridable block hooks (use, shapes, removal) and block Properties.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties f_60439_;

    protected BlockBehaviour(Properties properties) {
        this.f_60439_ = properties;
    }

    public Properties properties() { return f_60439_; }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Air properties give an empty shape here; the game's base method always returns a full
        // cube, and its air blocks override it.
        return f_60439_.isAir ? Shapes.m_83040_() : Shapes.m_83144_();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_60439_.hasCollision ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }

    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
        // Here land paths pass only when the collision shape is empty, and water and air paths
        // never pass; the game passes land and air paths when the collision shape is not a full
        // cube, and water paths where the fluid is water.
        return type == PathComputationType.LAND ? m_5939_(state, level, pos, CollisionContext.m_82749_()).m_83281_() : false;
    }

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    public boolean m_7923_(BlockState state) { return false; }

    @Nullable
    public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) { return null; }

    public FluidState m_5888_(BlockState state) { return Fluids.f_76191_.m_76145_(); }

    /** Called when the block at pos is replaced; drops the block entity unless the same block stays. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.m_155947_() && !newState.m_60713_(state.m_60734_())) {
            level.m_46747_(pos);
        }
    }

    public static class Properties {
        float destroyTime;
        boolean requiresCorrectToolForDrops;
        boolean hasCollision = true;
        boolean isAir;
        boolean noLootTable;
        boolean fortuneDrops;

        private Properties() {}

        public static Properties m_284310_() { return new Properties(); }

        public Properties m_284180_(MapColor color) { return this; }

        public Properties m_60918_(SoundType sound) { return this; }

        public Properties m_60999_() { this.requiresCorrectToolForDrops = true; return this; }

        public Properties m_60953_(ToIntFunction<BlockState> light) { return this; }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            // The explosion resistance is ignored here; the game stores it as well.
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties m_60978_(float strength) { return m_60913_(strength, strength); }

        public Properties m_60955_() { return this; }

        public Properties m_60910_() { this.hasCollision = false; return this; }

        public Properties m_222994_() { this.isAir = true; return this; }

        public Properties m_60993_() { this.noLootTable = true; return this; }

        public Properties m_278166_(PushReaction reaction) { return this; }

        /** Host: drops are multiplied by Fortune, as ores do. */
        public Properties fortuneDrops() { this.fortuneDrops = true; return this; }

        public float destroyTime() { return destroyTime; }
        public boolean requiresCorrectToolForDrops() { return requiresCorrectToolForDrops; }
        public boolean isAir() { return isAir; }
        public boolean noLootTable() { return noLootTable; }
        public boolean hasFortuneDrops() { return fortuneDrops; }
    }
}
