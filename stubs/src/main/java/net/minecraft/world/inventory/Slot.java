// Stand-in for the game's Slot: one container cell shown in a menu, with its placement/pickup hooks.
package net.minecraft.world.inventory;

import com.mojang.datafixers.util.Pair;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    /** container */
    public final Container f_40218_;
    /** index within the menu */
    public int f_40219_;
    /** x, y on the screen */
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    /** getItem */
    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); }

    /** hasItem */
    public boolean m_6657_() { return !m_7993_().m_41619_(); }

    /** set */
    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    /** setByPlayer */
    public void m_269060_(ItemStack stack) { m_5852_(stack); }

    /** setChanged */
    public void m_6654_() { f_40218_.m_6596_(); }

    /** remove: splits count off the slot's stack. */
    public ItemStack m_6201_(int count) { return f_40218_.m_7407_(slot, count); }

    /** getMaxStackSize */
    public int m_6641_() { return f_40218_.m_6893_(); }

    /** getMaxStackSize for a given stack */
    public int m_5866_(ItemStack stack) { return Math.min(m_6641_(), stack.m_41741_()); }

    /** mayPlace */
    public boolean m_5857_(ItemStack stack) { return true; }

    /** mayPickup */
    public boolean m_8010_(Player player) { return true; }

    /** isActive */
    public boolean m_6659_() { return true; }

    /** onTake */
    public void m_142406_(Player player, ItemStack stack) { m_6654_(); }

    /** onQuickCraft: called with the stack before and after a quick move. */
    public void m_40234_(ItemStack now, ItemStack before) { }

    /** getNoItemIcon: atlas and sprite drawn when empty, or null. */
    @Nullable
    public Pair<ResourceLocation, ResourceLocation> m_7543_() { return null; }

    /** tryRemove: takes up to count (bounded by decrement) when the player may pick up. */
    public Optional<ItemStack> m_150641_(int count, int decrement, Player player) {
        if (!m_8010_(player) || !m_6657_()) return Optional.empty();
        int n = Math.min(count, decrement);
        ItemStack taken = m_6201_(n);
        if (taken.m_41619_()) return Optional.empty();
        if (m_7993_().m_41619_()) m_5852_(ItemStack.f_41583_);
        return Optional.of(taken);
    }

    /** safeInsert: puts up to count of the stack into the slot; returns what is left. */
    public ItemStack m_150656_(ItemStack stack, int count) {
        if (stack.m_41619_() || !m_5857_(stack)) return stack;
        ItemStack here = m_7993_();
        int n = Math.min(Math.min(count, stack.m_41613_()), m_5866_(stack) - here.m_41613_());
        if (n <= 0) return stack;
        if (here.m_41619_()) {
            m_5852_(stack.m_41620_(n));
        } else if (ItemStack.m_150942_(here, stack)) {
            stack.m_41774_(n);
            here.m_41769_(n);
            m_5852_(here);
        }
        return stack;
    }
}
