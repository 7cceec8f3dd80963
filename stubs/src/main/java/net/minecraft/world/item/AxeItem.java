// Stand-in for the game's AxeItem: the axe, a digger of the blocks tagged minecraft:mineable/axe.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;

public class AxeItem extends DiggerItem {
    public AxeItem(Properties properties) {
        super(BlockTags.create(new ResourceLocation("mineable/axe")), properties);
    }
}
