// Stand-in for the game's Stats: the statistics the mod awards (custom stats are ids).
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class Stats {
    private Stats() {}

    /** ITEM_USED */
    public static final StatType<Item> f_12982_ = new StatType<>("used");
    /** INTERACT_WITH_ANVIL */
    public static final ResourceLocation f_12951_ = new ResourceLocation("interact_with_anvil");
    /** ENCHANT_ITEM */
    public static final ResourceLocation f_12964_ = new ResourceLocation("enchant_item");
}
