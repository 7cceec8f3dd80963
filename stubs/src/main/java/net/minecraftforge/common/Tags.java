// Stand-in for the loader's Tags: the shared "forge:" tags the mod reads.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public class Tags {
    public static class Blocks {
        public static final TagKey<Block> ORES = TagKey.m_203882_(ForgeRegistries.Keys.BLOCKS, new ResourceLocation("forge", "ores"));
    }
}
