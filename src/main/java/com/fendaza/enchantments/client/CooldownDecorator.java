/*
 * Covers an item icon from the bottom up with a translucent bar whenever ItemCooldown reports a
 * positive fraction for that stack and the local player. The mod-bus handler registers one shared
 * draw function for every registered item, and each draw asks ItemCooldown for the current
 * fraction.
 */
package com.fendaza.enchantments.client;

import com.fendaza.enchantments.util.ItemCooldown;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Draws a translucent cooldown overlay over item icons, filling the slot
 * from the bottom up in proportion to the cooldown fraction reported by
 * {@link ItemCooldown}.
 */
@Mod.EventBusSubscriber(
        modid = "baileys_enchantments",
        bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class CooldownDecorator {

    private CooldownDecorator() {}

    @SubscribeEvent
    public static void onRegister(RegisterItemDecorationsEvent event) {
        // Register for every item — the decorator itself decides whether
        // there's a cooldown to show.
        ForgeRegistries.ITEMS.forEach(
                item -> event.register(item, CooldownDecorator::draw));
    }

    /** Half-transparent white for the overlay. */
    private static final int SWEEP = 0x7FFFFFFF;

    /**
     * Returns true only when a bar is drawn; with an empty stack, no player, or a fraction of zero
     * or less, nothing is drawn. The height rounds 16 × fraction with a floor of 1 pixel, so a
     * fraction of 0.5 fills 8 rows and 0.01, which rounds to 0, still shows one row.
     */
    private static boolean draw(GuiGraphics graphics, Font font,
                                ItemStack stack, int x, int y) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || stack.m_41619_()) return false;
        float fraction = ItemCooldown.overlayFraction(stack, player);
        if (fraction <= 0) return false;
        int height = Math.max(1, Math.round(16 * fraction));
        // The rectangle spans the full 16-pixel width, from y + 16 - height down to the icon's
        // bottom edge.
        graphics.m_280509_(x, y + 16 - height, x + 16, y + 16, SWEEP);
        return true;
    }
}
