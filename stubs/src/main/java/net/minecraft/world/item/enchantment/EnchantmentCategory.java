// Stand-in for the game's EnchantmentCategory: which items an enchantment fits (extensible, as the loader allows).
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

/**
 * A plain class rather than the game's enum, so there is no values(), ordinal() or switch over
 * categories, and create only builds a new instance.
 */
public class EnchantmentCategory {
    public static final EnchantmentCategory ARMOR = new EnchantmentCategory("ARMOR", item -> item instanceof ArmorItem);
    public static final EnchantmentCategory ARMOR_FEET = new EnchantmentCategory("ARMOR_FEET", item -> isArmor(item, ArmorItem.Type.BOOTS));
    public static final EnchantmentCategory ARMOR_LEGS = new EnchantmentCategory("ARMOR_LEGS", item -> isArmor(item, ArmorItem.Type.LEGGINGS));
    public static final EnchantmentCategory ARMOR_CHEST = new EnchantmentCategory("ARMOR_CHEST", item -> isArmor(item, ArmorItem.Type.CHESTPLATE));
    public static final EnchantmentCategory ARMOR_HEAD = new EnchantmentCategory("ARMOR_HEAD", item -> isArmor(item, ArmorItem.Type.HELMET));
    public static final EnchantmentCategory WEAPON = new EnchantmentCategory("WEAPON", item -> item instanceof SwordItem);
    public static final EnchantmentCategory DIGGER = new EnchantmentCategory("DIGGER", item -> item instanceof DiggerItem);
    public static final EnchantmentCategory TRIDENT = new EnchantmentCategory("TRIDENT", item -> item instanceof TridentItem);
    public static final EnchantmentCategory BREAKABLE = new EnchantmentCategory("BREAKABLE", Item::m_41465_);
    public static final EnchantmentCategory BOW = new EnchantmentCategory("BOW", item -> item instanceof BowItem);

    private final String name;
    private final Predicate<Item> delegate;

    private EnchantmentCategory(String name, Predicate<Item> delegate) {
        this.name = name;
        this.delegate = delegate;
    }

    /** The loader's extension point: a new category accepting the items the predicate accepts. */
    public static EnchantmentCategory create(String name, Predicate<Item> delegate) {
        return new EnchantmentCategory(name, delegate);
    }

    private static boolean isArmor(Item item, ArmorItem.Type type) {
        return item instanceof ArmorItem armor && armor.m_266204_() == type;
    }

    /** canEnchant */
    public boolean m_7454_(Item item) { return delegate.test(item); }

    public String name() { return name; }

    @Override public String toString() { return name; }
}
