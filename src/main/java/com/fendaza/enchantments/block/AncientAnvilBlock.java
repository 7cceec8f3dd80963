/*
 * Horizontally facing anvil block that opens an AncientAnvilMenu when used. Its facing is stored
 * in the block state: the constructor sets the default, placement picks it from the context, and
 * the collision shape is chosen by the facing's axis. Random display ticks spawn two kinds of
 * particles just above the top face.
 */
package com.fendaza.enchantments.block;

import com.fendaza.enchantments.menu.AncientAnvilMenu;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stats;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class AncientAnvilBlock extends HorizontalDirectionalBlock {
    /**
     * Translatable title for the anvil menu. The key needs an entry in the language files, or the
     * raw key is shown.
     */
    public static final Component CONTAINER_TITLE = Component.m_237115_("container.baileys_enchantments.ancient_anvil");

    /**
     * Four stacked boxes with coordinates from 0 to 16 across the block: a base 12 wide and 16
     * long, two narrower waist pieces, and a full-size top. The long side runs along z.
     */
    private static final VoxelShape SHAPE_NS = Shapes.m_83124_(
            Block.m_49796_(2, 0, 0, 14, 4, 16),
            Block.m_49796_(4, 4, 3, 12, 5, 13),
            Block.m_49796_(3, 5, 4, 13, 10, 12),
            Block.m_49796_(2, 10, 0, 14, 16, 16)
    );
    /**
     * The same four boxes with x and z swapped, for facings on the x axis.
     */
    private static final VoxelShape SHAPE_EW = Shapes.m_83124_(
            Block.m_49796_(0, 0, 2, 16, 4, 14),
            Block.m_49796_(3, 4, 4, 13, 5, 12),
            Block.m_49796_(4, 5, 3, 12, 10, 13),
            Block.m_49796_(0, 10, 2, 16, 16, 14)
    );

    public AncientAnvilBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // North is only the default; placement replaces it from the context.
        this.m_49959_(
                this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH)
        );
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Facing comes from the placement context rather than a fixed value, so both shape
        // orientations occur.
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122427_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The menu opens and the stat is awarded only on the server, which syncs the open menu to
        // the client.
        if (!level.m_5776_()) {
            player.m_5893_(m_7246_(state, level, pos));
            player.m_36220_(Stats.f_12951_);
        }
        return InteractionResult.m_19078_(level.m_5776_());
    }

    @Nullable
    @Override
    public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) {
        // The menu is bound to this level and position through ContainerLevelAccess rather than
        // holding the block itself.
        return new SimpleMenuProvider(
                (id, inventory, player) -> new AncientAnvilMenu(id, inventory, ContainerLevelAccess.m_39289_(level, pos)),
                CONTAINER_TITLE
        );
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction direction = state.m_61143_(f_54117_);
        // Only the axis matters: north and south share SHAPE_NS, and east and west share SHAPE_EW.
        return direction.m_122434_() == Direction.Axis.Z ? SHAPE_NS : SHAPE_EW;
    }

    @Override
    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
        // The value is false for every PathComputationType.
        return false;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // The jitter (r - 0.5) * 0.75 spans -0.375 to 0.375. For r = 0.9 this gives x = pos.x +
        // 0.5 + 0.3 = pos.x + 0.8.
        double x = pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.75;
        // 1.0625 is one sixteenth above the block, just over the top face.
        double y = pos.m_123342_() + 1.0625;
        double z = pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.75;

        // The draw returns 0, 1 or 2, so about one call in three spawns this particle with zero
        // velocity.
        if (random.m_188503_(3) == 0) {
            level.m_7106_(ParticleTypes.f_235900_, x, y, z, 0, 0, 0);
        }
        // About one call in fifteen. This particle uses a tighter spread of ±0.15 and rises at
        // 0.05.
        if (random.m_188503_(15) == 0) {
            double ex = pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.3;
            double ez = pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.3;
            level.m_7106_(ParticleTypes.f_235898_, ex, y, ez, 0, 0.05, 0);
        }
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The facing property must be added here. Without it, the constructor's default state and
        // placement would fail because the state has no such property.
        builder.m_61104_(f_54117_);
    }
}
