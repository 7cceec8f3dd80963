// Stand-in for the game's CriteriaTriggers: the advancement triggers the mod fires.
package net.minecraft.advancements;

import net.minecraft.advancements.critereon.EnchantedItemTrigger;

public final class CriteriaTriggers {
    private CriteriaTriggers() {}

    /** ENCHANTED_ITEM */
    public static final EnchantedItemTrigger f_10575_ = new EnchantedItemTrigger();
}
