// Stand-in for the game's Container: a fixed-size list of item stacks.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    /** getContainerSize */
    int m_6643_();
    /** isEmpty */
    boolean m_7983_();
    /** getItem */
    ItemStack m_8020_(int slot);
    /** removeItem: splits up to count off the slot. */
    ItemStack m_7407_(int slot, int count);
    /** removeItemNoUpdate */
    ItemStack m_8016_(int slot);
    /** setItem */
    void m_6836_(int slot, ItemStack stack);
    /** setChanged */
    void m_6596_();

    /** getMaxStackSize */
    default int m_6893_() { return 64; }

    /** clearContent */
    default void m_6211_() {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, ItemStack.f_41583_);
    }
}
