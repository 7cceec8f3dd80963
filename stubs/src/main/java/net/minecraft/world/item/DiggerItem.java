// Stand-in for the game's DiggerItem: a mining tool (the DIGGER enchantment category) for the blocks of its mineable tag.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class DiggerItem extends Item {
    private final TagKey<Block> blocks;

    public DiggerItem(TagKey<Block> blocks, Properties properties) {
        super(properties);
        this.blocks = blocks;
    }

    /** isCorrectToolForDrops: the block is one this tool mines. */
    public boolean m_8096_(BlockState state) { return state.m_204336_(blocks); }
}
