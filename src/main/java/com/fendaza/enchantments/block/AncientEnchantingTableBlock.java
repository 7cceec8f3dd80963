/*
 * Enchanting table block backed by AncientEnchantingTableBlockEntity. It creates the block entity
 * and hands out a ticker that differs by side: book animation on the client and serverTick on the
 * server. On use it opens an AncientEnchantmentMenu bound to its position. Shelf power around it
 * comes from EnchantPower, which both the validity check and the display particles query with the
 * same offsets.
 */
package com.fendaza.enchantments.block;

import com.fendaza.enchantments.menu.AncientEnchantmentMenu;
import com.fendaza.enchantments.util.EnchantPower;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class AncientEnchantingTableBlock extends BaseEntityBlock {
    public static final Component CONTAINER_TITLE = Component.m_237115_("container.baileys_enchantments.ancient_enchant");
    /**
     * A full-width box 12 sixteenths tall, so the top face sits at 0.75 of a block.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(0, 0, 0, 16, 12, 16);

    public AncientEnchantingTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new AncientEnchantingTableBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Client levels get bookAnimationTick and server levels get serverTick. Each is passed
        // through m_152132_ with the registered type, so the ticker is tied to
        // ANCIENT_ENCHANTING_TABLE.
        return level.m_5776_()
                ? m_152132_(type, ModBlockEntities.ANCIENT_ENCHANTING_TABLE.get(),
                        (level1, pos, state1, be) -> AncientEnchantingTableBlockEntity.bookAnimationTick(level1, pos, state1, be))
                : m_152132_(type, ModBlockEntities.ANCIENT_ENCHANTING_TABLE.get(),
                        (level1, pos, state1, be) -> AncientEnchantingTableBlockEntity.serverTick(level1, pos, state1, be));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock does not draw its model by default, so MODEL is needed to draw the block
        // model under the block entity renderer.
        return RenderShape.MODEL;
    }

    /**
     * Check if a position is a valid sculk shelf block for enchantment power.
     */
    public static boolean isValidSculkShelf(Level level, BlockPos enchantPos, BlockPos offset) {
        // Any positive power counts, so validity depends entirely on EnchantPower.powerAt.
        return EnchantPower.powerAt(level, enchantPos, offset) > 0;
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    public boolean m_7923_(BlockState state) {
        return true;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Keeps the base display tick, then adds particles from powered shelves.
        super.m_214162_(state, level, pos, random);

        // Candidate shelf offsets around the table
        List<BlockPos> offsets = EnchantPower.offsets();

        // Takes four random samples per call instead of scanning every offset. The expected
        // particle count scales with the powered share: with half the offsets powered, about two
        // particles per call.
        for (int i = 0; i < 4; ++i) {
            // Draws are independent, so one offset can be picked more than once in a call.
            final BlockPos randomOffset = offsets.get(random.m_188503_(offsets.size()));
            if (EnchantPower.powerAt(level, pos, randomOffset) > 0) {
                // Each particle starts two blocks above the table centre, and its velocity
                // arguments follow the offset. For offset (2, 1, 0), x is 1.5 to 2.5, y is -1 to 0
                // (offset y minus a random value minus 1), and z is -0.5 to 0.5.
                level.m_7106_(
                        ParticleTypes.f_123809_,
                        pos.m_123341_() + 0.5,
                        pos.m_123342_() + 2.0,
                        pos.m_123343_() + 0.5,
                        randomOffset.m_123341_() + random.m_188501_() - 0.5,
                        randomOffset.m_123342_() - random.m_188501_() - 1.0F,
                        randomOffset.m_123343_() + random.m_188501_() - 0.5
                );
            }
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Opens the menu only on the server; unlike the anvil, no stat is awarded.
        if (!level.m_5776_()) {
            player.m_5893_(this.m_7246_(state, level, pos));
        }
        return InteractionResult.m_19078_(level.m_5776_());
    }

    @Nullable
    public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) {
        return new SimpleMenuProvider(
                (containerId, inventory, player) -> new AncientEnchantmentMenu(
                        containerId, inventory, ContainerLevelAccess.m_39289_(level, pos)),
                CONTAINER_TITLE);
    }

    @Override
    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
        // The value is false for every path type, as on the anvil.
        return false;
    }
}
