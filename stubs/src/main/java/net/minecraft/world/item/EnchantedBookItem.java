// Stand-in for the game's EnchantedBookItem: a book whose enchantments sit in the StoredEnchantments list.
package net.minecraft.world.item;

import net.minecraft.nbt.ListTag;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }

    /** getEnchantments: the stored list (empty when none). */
    public static ListTag m_41163_(ItemStack stack) {
        return stack.m_41783_() != null ? stack.m_41783_().m_128437_("StoredEnchantments", 10) : new ListTag();
    }

    @Override public boolean m_8120_(ItemStack stack) { return false; }
}
