/*
 * Tests the cooldown overlay drawn over a shortbow's icon after a shot. icon draws the stack's
 * item decorations into a fresh 427 × 240 GuiGraphics at (20, 30) and returns only the fills. The
 * test shoots once through the server, then ticks the server and checks the overlay's height at 8,
 * 4, 1 and 0 ticks left.
 */
package com.fendaza.enchantments.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fendaza.enchantments.TestWorld;
import com.fendaza.enchantments.enchantment.ModEnchantments;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class CooldownOverlayTest {
    /** The fills the item decorators draw over the stack's icon at (20, 30). */
    private static List<GuiGraphics.Fill> icon(ItemStack stack) {
        // A new GuiGraphics on each call keeps fills from an earlier call out of the list.
        GuiGraphics g = new GuiGraphics(427, 240);
        g.renderItemDecorations(Minecraft.m_91087_().f_91062_, stack, 20, 30);
        return g.drawn(GuiGraphics.Fill.class);
    }

    @Test
    void shortbowCooldownBarShrinksWithTheRemainingTicks() {
        TestWorld w = TestWorld.create();
        ItemStack bow = TestWorld.enchanted(Items.f_42411_, ModEnchantments.SHORTBOW.get(), 1);
        w.player.m_21008_(InteractionHand.MAIN_HAND, bow);
        w.player.m_150109_().m_36054_(new ItemStack(Items.f_42412_, 16));
        // Before any shot the bow has no cooldown, so no fill is drawn.
        assertEquals(List.of(), icon(bow));

        w.player.f_8941_.m_6261_(w.player, w.level, bow, InteractionHand.MAIN_HAND);
        // Right after the shot, with 8 of 8 ticks left, the fill covers the whole 16 × 16 icon,
        // from (20, 30) to (36, 46), in 0x7FFFFFFF.
        assertEquals(List.of(new GuiGraphics.Fill(20, 30, 36, 46, 0x7FFFFFFF)), icon(bow));
        w.server.tick(4);   // 4 of 8 ticks left: half the icon
        // The top edge moves down as ticks pass and the bottom stays at 46: with 4 ticks left it
        // is 30 + 16 × 4 / 8 = 38.
        assertEquals(List.of(new GuiGraphics.Fill(20, 38, 36, 46, 0x7FFFFFFF)), icon(bow));
        w.server.tick(3);   // 1 of 8: 2 rows
        // With 1 tick left the top is 30 + 16 × 7 / 8 = 44, leaving 2 rows.
        assertEquals(List.of(new GuiGraphics.Fill(20, 44, 36, 46, 0x7FFFFFFF)), icon(bow));
        w.server.tick(1);
        // At 0 ticks left the cooldown is over and no fill is drawn.
        assertEquals(List.of(), icon(bow));
    }
}
