/*
 * Declares every tag key the mod looks up, all in the sample_enchantments namespace: a block tag
 * for power providers, an item tag for corrupted armor, entity-type tags for deep-dark mobs and
 * UNRAISABLE, and a biome tag for the deep dark. Their members come from tag data files at those
 * locations, not from this code.
 */
package com.fendaza.enchantments.util;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

public class ModTags {

    public static class Blocks {
        /**
         * Built with BlockTags.create; the other keys call TagKey.m_203882_ with their registry.
         */
        public static final TagKey<Block> ENCHANTMENT_POWER_PROVIDER = BlockTags.create(
                new ResourceLocation("sample_enchantments", "enchantment_power_provider"));
    }

    public static class Items {
        public static final TagKey<Item> CORRUPTED_ARMOR = TagKey.m_203882_(
                Registries.f_256913_,
                new ResourceLocation("sample_enchantments", "corrupted_armor"));
    }

    public static class EntityTypes {
        public static final TagKey<EntityType<?>> DEEP_DARK_MOBS = TagKey.m_203882_(
                Registries.f_256939_,
                new ResourceLocation("sample_enchantments", "deep_dark_mobs"));
        public static final TagKey<EntityType<?>> UNRAISABLE = TagKey.m_203882_(
                Registries.f_256939_,
                new ResourceLocation("sample_enchantments", "unraisable"));
    }

    public static class Biomes {
        public static final TagKey<Biome> DEEP_DARK_BIOMES = TagKey.m_203882_(
                Registries.f_256952_,
                new ResourceLocation("sample_enchantments", "deep_dark_biomes"));
    }
}
