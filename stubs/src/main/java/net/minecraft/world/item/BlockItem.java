// Stand-in for the game's BlockItem: the item of a block; useOn places the block.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        f_41373_.put(block, this);
    }

    /** useOn: places the block next to the clicked face when that spot is free. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        Level level = place.m_43725_();
        if (!level.m_8055_(place.m_8083_()).m_60795_()) return InteractionResult.FAIL;
        BlockState state = block.m_5573_(place);
        if (state == null) return InteractionResult.FAIL;
        level.m_7731_(place.m_8083_(), state, 11);
        if (place.m_43723_() == null || !place.m_43723_().m_150110_().f_35937_) place.m_43722_().m_41774_(1);
        return InteractionResult.m_19078_(level.m_5776_());
    }

    /** getDescriptionId: the block's ("block.namespace.path"). */
    @Override
    public String m_5524_() {
        ResourceLocation id = block.registryId();
        return id == null ? super.m_5524_() : "block." + id.m_135827_() + "." + id.m_135815_();
    }
}
