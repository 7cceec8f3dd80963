// Stand-in for the game's ContainerSynchronizer: where a server menu sends its slot, cursor and data changes.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerSynchronizer {
    /** sendInitialData */
    void m_142589_(AbstractContainerMenu menu, ItemStack[] items, ItemStack carried, int[] data);
    /** sendSlotChange */
    void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack);
    /** sendCarriedChange */
    void m_142529_(AbstractContainerMenu menu, ItemStack carried);
    /** sendDataChange */
    void m_142145_(AbstractContainerMenu menu, int id, int value);

    /** A synchronizer that copies every change straight into the client-side menu (same process). */
    static ContainerSynchronizer mirrorTo(AbstractContainerMenu client) {
        return new ContainerSynchronizer() {
            @Override public void m_142589_(AbstractContainerMenu menu, ItemStack[] items, ItemStack carried, int[] data) {
                for (int i = 0; i < items.length; i++) client.m_182406_(i, 0, items[i].m_41777_());
                client.m_142503_(carried.m_41777_());
                for (int i = 0; i < data.length; i++) client.m_7511_(i, data[i]);
            }
            @Override public void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack) { client.m_182406_(slot, 0, stack.m_41777_()); }
            @Override public void m_142529_(AbstractContainerMenu menu, ItemStack carried) { client.m_142503_(carried.m_41777_()); }
            @Override public void m_142145_(AbstractContainerMenu menu, int id, int value) { client.m_7511_(id, value); }
        };
    }
}
