// Stand-in for the game's BlockTags: block tag keys (vanilla ones the mod names, plus the loader's create).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {}

    /** LOGS */
    public static final TagKey<Block> f_13106_ = create(new ResourceLocation("logs"));
    /** ENCHANTMENT_POWER_TRANSMITTER */
    public static final TagKey<Block> f_278486_ = create(new ResourceLocation("enchantment_power_transmitter"));

    public static TagKey<Block> create(ResourceLocation id) {
        return TagKey.m_203882_(Registries.BLOCK, id);
    }
}
