package com.fendaza.enchantments.loot;

import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registry for the mod's global loot modifier serializers. {@link AddItemModifier} is registered
 * here as {@code add_item}.
 */
public class ModLootModifiers {
    /** Deferred register for {@link net.minecraftforge.common.loot.IGlobalLootModifier} serializers. */
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIER_SERIALIZERS =
        DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "baileys_enchantments");

    /** The {@code add_item} serializer. */
    public static final RegistryObject<Codec<AddItemModifier>> ADD_ITEM =
        LOOT_MODIFIER_SERIALIZERS.register("add_item", () -> AddItemModifier.CODEC);
}
