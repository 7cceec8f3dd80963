// Stand-in for the game's ResultContainer: the one-slot output of a crafting-style menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ResultContainer implements Container {
    private ItemStack item = ItemStack.f_41583_;

    @Override public int m_6643_() { return 1; }
    @Override public boolean m_7983_() { return item.m_41619_(); }
    /**
     * Other indices read as empty here, while the game's version ignores the index.
     */
    @Override public ItemStack m_8020_(int slot) { return slot == 0 ? item : ItemStack.f_41583_; }

    @Override public ItemStack m_7407_(int slot, int count) {
        return m_8016_(slot);
    }

    @Override public ItemStack m_8016_(int slot) {
        ItemStack taken = item;
        item = ItemStack.f_41583_;
        return taken;
    }

    @Override public void m_6836_(int slot, ItemStack stack) { item = stack; }
    @Override public void m_6596_() { }
}
