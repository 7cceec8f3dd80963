/*
 * Mod entry point. The constructor takes the mod event bus and attaches every deferred register to
 * it, so their entries are created when the bus fires its registry events. It then subscribes the
 * common setup listener and the network registration listener. The order of the register calls
 * does not decide registry order, because each register only queues its entries until its own
 * registry event arrives.
 */
package com.fendaza.enchantments;

import com.fendaza.enchantments.block.ModBlockEntities;
import com.fendaza.enchantments.block.ModBlocks;
import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.entity.ModEntities;
import com.fendaza.enchantments.item.ModCreativeTabs;
import com.fendaza.enchantments.item.ModItems;
import com.fendaza.enchantments.loot.ModLootModifiers;
import com.fendaza.enchantments.menu.ModMenuTypes;
import com.fendaza.enchantments.network.ModNetwork;
import com.fendaza.enchantments.shadow.ShadowPlayer;
import com.mojang.logging.LogUtils;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(BaileysEnchantments.MODID)
public class BaileysEnchantments {
    public static final String MODID = "baileys_enchantments";
    public static final Logger LOGGER = LogUtils.getLogger();

    public BaileysEnchantments() {
        // Registers must be attached in the constructor, before the bus fires registry events;
        // attaching later would miss them and leave the RegistryObjects empty.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Register deferred registries
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModEnchantments.ENCHANTMENTS.register(modEventBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);
        ModMenuTypes.MENU_TYPES.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModLootModifiers.LOOT_MODIFIER_SERIALIZERS.register(modEventBus);

        // Register mod event listeners
        modEventBus.addListener(this::commonSetup);
        // ModNetwork::register is subscribed by method reference, so its parameter type decides
        // which mod-bus event triggers it.
        modEventBus.addListener(ModNetwork::register);
        modEventBus.addListener((EntityAttributeCreationEvent event) -> {
            event.put(ModEntities.SHADOW_PLAYER.get(), ShadowPlayer.createAttributes().m_22265_());
            event.put(ModEntities.SHADOW_DRAGON.get(), EnderDragon.m_31167_().m_22265_());
        });

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    /**
     * Runs once during common setup and only writes a log line, when the config allows it.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        if (Config.LOG_ON_SETUP.get()) {
            LOGGER.info("Bailey's Extended Enchantment Mod loaded!");
        }
    }
}
