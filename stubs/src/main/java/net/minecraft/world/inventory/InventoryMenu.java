// Stand-in for the game's InventoryMenu: the player's own menu (2x2 grid, armour, inventory, off hand).
package net.minecraft.world.inventory;

import java.util.Arrays;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    /** BLOCK_ATLAS: the atlas empty-slot sprites are drawn from. */
    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");
    private static final ArmorItem.Type[] ARMOR_ORDER = {
            ArmorItem.Type.HELMET, ArmorItem.Type.CHESTPLATE, ArmorItem.Type.LEGGINGS, ArmorItem.Type.BOOTS };

    private final SimpleContainer craftSlots = new SimpleContainer(4);

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        m_38897_(new Slot(new ResultContainer(), 0, 154, 28) {
            @Override public boolean m_5857_(ItemStack stack) { return false; }
        });
        for (int i = 0; i < 4; i++) m_38897_(new Slot(craftSlots, i, 98 + (i % 2) * 18, 18 + (i / 2) * 18));
        for (int i = 0; i < 4; i++) {
            ArmorItem.Type type = ARMOR_ORDER[i];
            m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18) {
                @Override public int m_6641_() { return 1; }
                // Only an ArmorItem of the matching type fits, and Binding does not lock the slot.
                // The game's armour slots also take other wearables, such as carved pumpkins, and
                // keep Binding-cursed items in.
                @Override public boolean m_5857_(ItemStack stack) {
                    return stack.m_41720_() instanceof ArmorItem armor && armor.m_266204_() == type;
                }
            });
        }
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    @Override public boolean m_6875_(Player player) { return true; }

    @Override public void m_6877_(Player player) {
        super.m_6877_(player);
        m_150411_(player, craftSlots);
    }

    /** quickMoveStack: armour to its slot, inventory and hotbar into each other, the rest into the inventory. */
    @Override public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        boolean moved;
        if (index >= 9 && index < 45 && stack.m_41720_() instanceof ArmorItem armor) {
            int target = 5 + Arrays.asList(ARMOR_ORDER).indexOf(armor.m_266204_());
            moved = m_38903_(stack, target, target + 1, false)
                    || (index < 36 ? m_38903_(stack, 36, 45, false) : m_38903_(stack, 9, 36, false));
        } else if (index >= 9 && index < 36) {
            moved = m_38903_(stack, 36, 45, false);
        } else if (index >= 36 && index < 45) {
            moved = m_38903_(stack, 9, 36, false);
        } else {
            // The result slot lands here too, filled from the front with no onQuickCraft call. The
            // game fills it in from the hotbar end and then calls onQuickCraft.
            moved = m_38903_(stack, 9, 45, false);
        }
        if (!moved) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        slot.m_142406_(player, stack);
        return before;
    }
}
