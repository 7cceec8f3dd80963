/*
 * Client-only mod-bus subscriber. During client setup it binds the two custom menu types to
 * factories that build their screens. During renderer registration it attaches a block entity
 * renderer to the ancient enchanting table and a renderer to each of the three entity types. It
 * also registers the key that opens the Shadow Army screen. It loads only on the client
 * distribution, so server code never references the screen or renderer classes.
 */
package com.fendaza.enchantments;

import com.fendaza.enchantments.block.ModBlockEntities;
import com.fendaza.enchantments.client.AncientAnvilScreen;
import com.fendaza.enchantments.client.AncientEnchantingTableRenderer;
import com.fendaza.enchantments.client.AncientEnchantingTableScreen;
import com.fendaza.enchantments.client.ShadowDragonRenderer;
import com.fendaza.enchantments.client.ShadowPlayerRenderer;
import com.fendaza.enchantments.entity.ModEntities;
import com.fendaza.enchantments.menu.AncientAnvilMenu;
import com.fendaza.enchantments.menu.AncientEnchantmentMenu;
import com.fendaza.enchantments.menu.ModMenuTypes;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Client-side setup handler for menu screens and renderers.
 */
@Mod.EventBusSubscriber(modid = BaileysEnchantments.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class BaileysEnchantmentsClient {
    /** Opens the Shadow Army screen (key G, code 71). */
    public static final KeyMapping OPEN_ARMY_KEY = new KeyMapping("key.baileys_enchantments.shadow_army", 71, "key.categories.baileys_enchantments");

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_ARMY_KEY);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Screen binding is deferred to the main thread with enqueueWork instead of running on the
        // parallel setup workers.
        event.enqueueWork(() -> {
            // The cast assumes that the ANCIENT_ENCHANTING_TABLE menu type builds
            // AncientEnchantmentMenu instances. If the registry entry creates another menu class,
            // opening the screen throws ClassCastException.
            MenuScreens.m_96206_(
                    ModMenuTypes.ANCIENT_ENCHANTING_TABLE.get(),
                    (menu, playerInventory, title) -> new AncientEnchantingTableScreen(
                            (AncientEnchantmentMenu) menu, playerInventory, title
                    )
            );
            // The same pattern applies here: ANCIENT_ANVIL must produce AncientAnvilMenu, or the
            // cast fails when the screen opens.
            MenuScreens.m_96206_(
                    ModMenuTypes.ANCIENT_ANVIL.get(),
                    (menu, playerInventory, title) -> new AncientAnvilScreen(
                            (AncientAnvilMenu) menu, playerInventory, title
                    )
            );
        });
        // This line runs before the queued work, so the log line does not confirm that the screens
        // are already bound.
        BaileysEnchantments.LOGGER.info("Bailey's Extended Enchantment Mod client setup complete");
    }

    /**
     * Fires on the mod bus before any entity or block entity is rendered, so each type must be
     * bound here or it has no renderer.
     */
    @SubscribeEvent
    public static void onRegisterEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The table block also renders its normal model (RenderShape.MODEL), so this renderer
        // draws on top of the block model.
        event.registerBlockEntityRenderer(
                ModBlockEntities.ANCIENT_ENCHANTING_TABLE.get(),
                AncientEnchantingTableRenderer::new
        );
        // ShadowRemnant is not drawn - use NoopRenderer
        event.registerEntityRenderer(
                ModEntities.SHADOW_REMNANT.get(),
                NoopRenderer::new
        );
        // ShadowPlayer and ShadowDragon renderers
        event.registerEntityRenderer(
                ModEntities.SHADOW_PLAYER.get(),
                ShadowPlayerRenderer::new
        );
        event.registerEntityRenderer(
                ModEntities.SHADOW_DRAGON.get(),
                ShadowDragonRenderer::new
        );
    }
}
