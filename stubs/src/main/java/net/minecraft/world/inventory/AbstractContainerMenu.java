// Stand-in for the game's AbstractContainerMenu: slots, data slots, cursor stack, clicks and change sync.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Holds a menu's slots, data slots and cursor stack, and applies PICKUP and QUICK_MOVE clicks to
 * them. Once a synchronizer is set, it pushes the full state to that synchronizer, and pushes it
 * again after each container change.
 */
public abstract class AbstractContainerMenu {
    /** slots */
    public final List<Slot> f_38839_ = new ArrayList<>();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    @Nullable
    private final MenuType<?> menuType;
    /** containerId */
    public final int f_38840_;
    private ItemStack carried = ItemStack.f_41583_;
    @Nullable
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** getType */
    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** addDataSlot */
    protected DataSlot m_38895_(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    /** getSlot */
    public Slot m_38853_(int index) { return f_38839_.get(index); }

    /** getCarried */
    public ItemStack m_142621_() { return carried; }

    /** setCarried */
    public void m_142503_(ItemStack stack) { carried = stack; }

    /** setItem (client side, from the server) */
    public void m_182406_(int slot, int stateId, ItemStack stack) { m_38853_(slot).m_5852_(stack); }

    /** setData (client side, from the server) */
    public void m_7511_(int id, int value) { dataSlots.get(id).m_6422_(value); }

    /** setSynchronizer: the server side starts sending its state; everything is sent once now. */
    public void m_150416_(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        ItemStack[] items = new ItemStack[f_38839_.size()];
        for (int i = 0; i < items.length; i++) items[i] = f_38839_.get(i).m_7993_().m_41777_();
        int[] data = new int[dataSlots.size()];
        for (int i = 0; i < data.length; i++) data[i] = dataSlots.get(i).m_6501_();
        synchronizer.m_142589_(this, items, carried.m_41777_(), data);
    }

    /** broadcastChanges: sends every slot, the cursor and every data slot (in that order) to the synchronizer. */
    public void m_38946_() {
        if (synchronizer == null) return;
        // Every slot and data slot is sent on each call in this stub, changed or not, unlike the
        // game, which compares against the last sent copies and sends only those that differ.
        for (int i = 0; i < f_38839_.size(); i++) synchronizer.m_142074_(this, i, f_38839_.get(i).m_7993_().m_41777_());
        synchronizer.m_142529_(this, carried.m_41777_());
        for (int i = 0; i < dataSlots.size(); i++) synchronizer.m_142145_(this, i, dataSlots.get(i).m_6501_());
    }

    /** slotsChanged: a container of this menu changed. */
    public void m_6199_(Container container) {
        m_38946_();
    }

    /** clickMenuButton */
    public boolean m_6366_(Player player, int id) { return false; }

    /** quickMoveStack */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** stillValid for a block-bound menu: the block is still there and the player within 8 blocks. */
    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0, true);
    }

    /** removed: the cursor stack goes back to the player. */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            giveBack(player, carried);
            carried = ItemStack.f_41583_;
        }
    }

    /** clearContainer: every stack of the container goes back to the player. */
    protected void m_150411_(Player player, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8016_(i);
            if (!stack.m_41619_()) giveBack(player, stack);
        }
    }

    private static void giveBack(Player player, ItemStack stack) {
        // This stub puts the stack back into the inventory and drops only what does not fit,
        // unlike the game, which drops everything when the player is dead or has disconnected.
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }

    /** moveItemStackTo: merges into matching stacks of [start, end), then fills empty slots. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack here = slot.m_7993_();
                if (!here.m_41619_() && ItemStack.m_150942_(stack, here)) {
                    int max = slot.m_5866_(here);
                    int n = Math.min(stack.m_41613_(), max - here.m_41613_());
                    if (n > 0) {
                        stack.m_41774_(n);
                        here.m_41769_(n);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
            if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                int n = Math.min(stack.m_41613_(), slot.m_5866_(stack));
                slot.m_5852_(stack.m_41620_(n));
                moved = true;
                break;
            }
        }
        return moved;
    }

    /** clicked: PICKUP (button 0 = all, 1 = half/one; slot -999 = outside, drops) and QUICK_MOVE. */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0) return;
            Slot slot = f_38839_.get(slotId);
            if (!slot.m_8010_(player)) return;
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) {
                moved = m_7648_(player, slotId);
            }
            return;
        }
        // SWAP, CLONE, THROW, QUICK_CRAFT and PICKUP_ALL clicks are ignored in this stub, unlike
        // the game, which handles each of them.
        if (type != ClickType.PICKUP) return;
        if (slotId == -999) {
            if (!carried.m_41619_()) {
                player.m_36176_(button == 0 ? carried : carried.m_41620_(1), true);
                if (button == 0) carried = ItemStack.f_41583_;
            }
            return;
        }
        if (slotId < 0) return;
        Slot slot = f_38839_.get(slotId);
        ItemStack inSlot = slot.m_7993_();
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_() && slot.m_5857_(carried)) {
                carried = slot.m_150656_(carried, button == 0 ? carried.m_41613_() : 1);
            }
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int n = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                Optional<ItemStack> taken = slot.m_150641_(n, Integer.MAX_VALUE, player);
                taken.ifPresent(s -> {
                    carried = s;
                    slot.m_142406_(player, s);
                });
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(inSlot, carried)) {
                    carried = slot.m_150656_(carried, button == 0 ? carried.m_41613_() : 1);
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    ItemStack old = inSlot;
                    slot.m_269060_(carried);
                    carried = old;
                }
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                int room = carried.m_41741_() - carried.m_41613_();
                Optional<ItemStack> taken = slot.m_150641_(inSlot.m_41613_(), room, player);
                taken.ifPresent(s -> {
                    carried.m_41769_(s.m_41613_());
                    slot.m_142406_(player, s);
                });
            }
        }
        slot.m_6654_();
    }
}
