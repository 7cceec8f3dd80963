// Stand-in for the game's SimpleContainer: a plain item list; every change calls setChanged.
package net.minecraft.world;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

/**
 * No listeners can be added here, unlike the game's SimpleContainer, whose setChanged notifies its
 * listeners.
 */
public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        this.items = new ItemStack[size];
        Arrays.fill(items, ItemStack.f_41583_);
    }

    @Override public int m_6643_() { return items.length; }

    @Override public boolean m_7983_() {
        for (ItemStack s : items) if (!s.m_41619_()) return false;
        return true;
    }

    @Override public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_;
    }

    @Override public ItemStack m_7407_(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack split = stack.m_41620_(count);
        if (!split.m_41619_()) m_6596_();
        return split;
    }

    @Override public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_()) return ItemStack.f_41583_;
        items[slot] = ItemStack.f_41583_;
        return stack;
    }

    @Override public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack;
        if (!stack.m_41619_() && stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        m_6596_();
    }

    /** setChanged: subclasses (menu inputs) hook it to recompute their menu. */
    @Override public void m_6596_() {
    }
}
