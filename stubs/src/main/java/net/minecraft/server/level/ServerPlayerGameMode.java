// Stand-in for the game's ServerPlayerGameMode: a server player's use of items and blocks and breaking of blocks, with the loader's events first.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;

public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
    }

    /** useItem: RightClickItem first (cancel returns its result), then the item's use. */
    public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (player.m_5833_()) return InteractionResult.PASS;
        if (player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        int count = stack.m_41613_();
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(level, player, hand);
        ItemStack after = result.m_19095_();
        if (after == stack && after.m_41613_() == count && !player.m_6117_()) return result.m_19089_();
        if (result.m_19089_() == InteractionResult.FAIL && player.m_6117_()) return result.m_19089_();
        if (after != stack) player.m_21008_(hand, after);
        // Unlike the game, a creative player's stack gets no count or damage restored after use
        // here.
        if (after.m_41619_()) player.m_21008_(hand, ItemStack.f_41583_);
        return result.m_19089_();
    }

    /** useItemOn: RightClickBlock first; then the block's use (unless sneaking with something in hand), then the item's useOn. */
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        BlockState state = level.m_8055_(pos);
        // A spectator always gets PASS in this stub, whereas the game opens the block's menu when
        // the block has one.
        if (player.m_5833_()) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        boolean holding = !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_();
        boolean skipBlock = player.m_36341_() && holding;
        if (event.getUseBlock() == Event.Result.ALLOW || event.getUseBlock() != Event.Result.DENY && !skipBlock) {
            InteractionResult result = state.m_60664_(level, player, hand, hit);
            if (result.m_19077_()) return result;
        }
        if (event.getUseItem() == Event.Result.ALLOW || !stack.m_41619_() && event.getUseItem() != Event.Result.DENY) {
            if (player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
            // The item's useOn is called directly, so no onItemUseFirst runs first and no
            // item-used stat is awarded, unlike the game, whose stack useOn awards it.
            return stack.m_41720_().m_6225_(new UseOnContext(player, hand, hit));
        }
        return InteractionResult.PASS;
    }

    /** destroyBlock: unbreakable blocks stay (unless creative); BreakEvent first (cancel keeps the block); then the level removes it and, unless creative, it drops for the held tool. */
    public boolean m_9280_(BlockPos pos) {
        Level level = f_9245_.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || state.m_60800_(level, pos) < 0 && !f_9245_.m_7500_()) return false;
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, f_9245_);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        boolean creative = f_9245_.m_7500_();
        ItemStack tool = f_9245_.m_21205_().m_41777_();
        boolean drops = !creative && state.canHarvestBlock(level, pos, f_9245_);
        BlockEntity be = level.m_7702_(pos);
        boolean removed = level.m_46953_(pos, false, f_9245_);
        if (removed && !creative && f_9245_.m_21205_().m_41763_()) {
            f_9245_.m_21205_().m_41622_(1, f_9245_, p -> p.m_21190_(InteractionHand.MAIN_HAND));
        }
        // No experience drops here, unlike the game, which pops the experience carried by the
        // break event.
        if (removed && drops) Block.m_49881_(state, level, pos, be, f_9245_, tool);
        return removed;
    }
}
