// Stand-in for the loader's ForgeRegistries: the game's registries as loader registries (registry events fire in this order).
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.loot.IGlobalLootModifier;

/**
 * Only ten game registries exist here, while the loader's class lists many more, such as potions,
 * particle types and recipe serializers.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS =
            RegistryManager.<Block>create("block").setDefaultKey(new ResourceLocation("air"));
    public static final IForgeRegistry<Fluid> FLUIDS =
            RegistryManager.<Fluid>create("fluid").setDefaultKey(new ResourceLocation("empty"));
    public static final IForgeRegistry<Item> ITEMS =
            RegistryManager.<Item>create("item").setDefaultKey(new ResourceLocation("air"));
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = RegistryManager.create("mob_effect");
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = RegistryManager.create("sound_event");
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = RegistryManager.create("enchantment");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = RegistryManager.create("entity_type");
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = RegistryManager.create("block_entity_type");
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = RegistryManager.create("menu");
    public static final IForgeRegistry<Attribute> ATTRIBUTES = RegistryManager.create("attribute");

    public static final class Keys {
        public static final ResourceKey<Registry<Block>> BLOCKS = ForgeRegistries.BLOCKS.getRegistryKey();
        public static final ResourceKey<Registry<Item>> ITEMS = ForgeRegistries.ITEMS.getRegistryKey();
        public static final ResourceKey<Registry<Enchantment>> ENCHANTMENTS = ForgeRegistries.ENCHANTMENTS.getRegistryKey();
        public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = ForgeRegistries.ENTITY_TYPES.getRegistryKey();
        public static final ResourceKey<Registry<MobEffect>> MOB_EFFECTS = ForgeRegistries.MOB_EFFECTS.getRegistryKey();
        /**
         * Only the key is made here; unlike the loader, no registry exists behind it until
         * RegistryManager.getRegistry is asked for this key.
         */
        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                ResourceKey.m_135788_(new ResourceLocation("forge", "global_loot_modifier_serializers"));
    }
}
