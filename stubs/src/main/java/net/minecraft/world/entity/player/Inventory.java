// Stand-in for the game's Inventory: 36 main slots, 4 armour, 1 off hand, the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    public final ItemStack[] f_35974_ = filled(INVENTORY_SIZE);
    public final ItemStack[] f_35975_ = filled(4);
    public final ItemStack[] f_35976_ = filled(1);
    public int f_35977_;
    public final Player f_35978_;
    private int timesChanged;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private static ItemStack[] filled(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        return stacks;
    }

    public static boolean m_36045_(int slot) { return slot >= 0 && slot < 9; }

    public ItemStack m_36056_() { return m_36045_(f_35977_) ? f_35974_[f_35977_] : ItemStack.f_41583_; }

    // ---- adding and removing ---------------------------------------------------------------

    /** add: puts the whole stack in (merging first); the stack passed in is emptied as it goes. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (stack.m_41768_()) {
            int free = m_36062_();
            if (free >= 0) {
                // Unlike the game, no pop-time animation is set on the stack placed here.
                f_35974_[free] = stack.m_41777_();
                stack.m_41764_(0);
                return true;
            }
            if (f_35978_.m_150110_().f_35937_) {
                stack.m_41764_(0);
                return true;
            }
            return false;
        }
        int before;
        do {
            before = stack.m_41613_();
            stack.m_41764_(addResource(stack));
        } while (!stack.m_41619_() && stack.m_41613_() < before);
        if (stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < before;
    }

    private int addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == -1) slot = m_36062_();
        if (slot == -1) return stack.m_41613_();
        ItemStack there = m_8020_(slot);
        if (there.m_41619_()) {
            there = stack.m_255036_(0);
            m_6836_(slot, there);
        }
        int room = Math.min(there.m_41741_(), m_6893_()) - there.m_41613_();
        int moved = Math.min(stack.m_41613_(), room);
        if (moved <= 0) return stack.m_41613_();
        there.m_41769_(moved);
        return stack.m_41613_() - moved;
    }

    private int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(m_8020_(f_35977_), stack)) return f_35977_;
        if (hasRemainingSpaceForItem(m_8020_(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < f_35974_.length; i++) {
            if (hasRemainingSpaceForItem(f_35974_[i], stack)) return i;
        }
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack there, ItemStack stack) {
        return !there.m_41619_() && ItemStack.m_150942_(there, stack) && there.m_41753_()
                && there.m_41613_() < there.m_41741_() && there.m_41613_() < m_6893_();
    }

    /** getFreeSlot */
    public int m_36062_() {
        for (int i = 0; i < f_35974_.length; i++) {
            if (f_35974_[i].m_41619_()) return i;
        }
        return -1;
    }

    /** removeItem(stack): takes that very stack out of whichever slot holds it. */
    public void m_36057_(ItemStack stack) {
        for (ItemStack[] compartment : compartments()) {
            for (int i = 0; i < compartment.length; i++) {
                if (compartment[i] == stack) {
                    compartment[i] = ItemStack.f_41583_;
                    return;
                }
            }
        }
    }

    /** dropAll: everything goes out through the player's drop. */
    public void m_36071_() {
        for (ItemStack[] compartment : compartments()) {
            for (int i = 0; i < compartment.length; i++) {
                ItemStack stack = compartment[i];
                if (!stack.m_41619_()) {
                    f_35978_.m_7197_(stack, true, false);
                    compartment[i] = ItemStack.f_41583_;
                }
            }
        }
    }

    private List<ItemStack[]> compartments() { return List.of(f_35974_, f_35975_, f_35976_); }

    // ---- container -------------------------------------------------------------------------

    @Override public int m_6643_() { return f_35974_.length + f_35975_.length + f_35976_.length; }

    @Override
    public boolean m_7983_() {
        for (ItemStack[] compartment : compartments()) {
            for (ItemStack stack : compartment) if (!stack.m_41619_()) return false;
        }
        return true;
    }

    private ItemStack[] compartmentOf(int slot) {
        if (slot < f_35974_.length) return f_35974_;
        if (slot < f_35974_.length + f_35975_.length) return f_35975_;
        return f_35976_;
    }

    private int indexIn(int slot) {
        if (slot < f_35974_.length) return slot;
        if (slot < f_35974_.length + f_35975_.length) return slot - f_35974_.length;
        return slot - f_35974_.length - f_35975_.length;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        // A negative slot gives the empty stack here, where the game's getItem throws an index
        // exception.
        if (slot < 0 || slot >= m_6643_()) return ItemStack.f_41583_;
        return compartmentOf(slot)[indexIn(slot)];
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        ItemStack there = m_8020_(slot);
        if (there.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = there.m_41620_(count);
        if (there.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack there = m_8020_(slot);
        if (!there.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return there;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // A negative slot is ignored here; the game's setItem throws for it.
        if (slot < 0 || slot >= m_6643_()) return;
        compartmentOf(slot)[indexIn(slot)] = stack;
    }

    @Override public void m_6596_() { timesChanged++; }

    @Override
    public void m_6211_() {
        for (ItemStack[] compartment : compartments()) Arrays.fill(compartment, ItemStack.f_41583_);
    }

    /** The stack in the given equipment slot. */
    ItemStack bySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> m_36056_();
            case OFFHAND -> f_35976_[0];
            default -> f_35975_[slot.m_20749_()];
        };
    }

    void setBySlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            // Sets the slot directly, with none of the equip sound or game event that the game's
            // Player.setItemSlot triggers.
            case MAINHAND -> { if (m_36045_(f_35977_)) f_35974_[f_35977_] = stack; }
            case OFFHAND -> f_35976_[0] = stack;
            default -> f_35975_[slot.m_20749_()] = stack;
        }
    }

    List<ItemStack> armor() { return new ArrayList<>(Arrays.asList(f_35975_)); }

    // ---- save / load -----------------------------------------------------------------------

    public ListTag m_36026_(ListTag list) {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack stack = m_8020_(i);
            if (stack.m_41619_()) continue;
            CompoundTag tag = new CompoundTag();
            // Slots are saved as an int from 0 to 40, where the game writes a byte with armour at
            // 100 to 103 and the off hand at 150.
            tag.m_128405_("Slot", i);
            stack.m_41739_(tag);
            list.add(tag);
        }
        return list;
    }

    public void m_36035_(ListTag list) {
        m_6211_();
        for (Tag t : list) {
            CompoundTag tag = (CompoundTag) t;
            ItemStack stack = ItemStack.m_41712_(tag);
            // Slots are read in the flat 0 to 40 numbering of the save above; the game maps 100 to
            // 103 to armour and 150 to the off hand, numbers that this setItem ignores as out of
            // range.
            if (!stack.m_41619_()) m_6836_(tag.m_128451_("Slot"), stack);
        }
    }

    /** replaceWith: copies another inventory's contents and selection. */
    public void m_36006_(Inventory other) {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, other.m_8020_(i));
        this.f_35977_ = other.f_35977_;
    }
}
