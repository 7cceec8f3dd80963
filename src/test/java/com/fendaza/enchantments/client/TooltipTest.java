/*
 * Reads item tooltips for the client player to check how the mod's enchantment lines are styled.
 * An ultimate's name is bold pink with a "Hold Shift for details" hint, which becomes a grey
 * description while Shift is held; a secret enchantment's name is red and its description says it
 * is locked until the full corrupted set is worn, and once the server reveals it the name shimmers
 * character by character. Keys are released and the reveal turned off in finally blocks, so later
 * tests share no held key or revealed secret.
 */
package com.fendaza.enchantments.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendaza.enchantments.TestWorld;
import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.item.ModItems;
import com.fendaza.enchantments.network.ModNetwork;
import com.fendaza.enchantments.network.SecretRevealPayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.Test;

class TooltipTest {
    private static List<Component> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Minecraft.m_91087_().f_91074_, false);
    }

    private static List<String> texts(List<Component> lines) {
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void ultimateNameRestyledHintWithoutShiftDescriptionWithShift() {
        TestWorld.create();
        Minecraft mc = Minecraft.m_91087_();
        // A vanilla enchantment at level 5 is added beside Execute to check the order of lines and
        // that other namespaces stay untouched.
        ItemStack sword = TestWorld.enchanted(Items.DIAMOND_SWORD, ModEnchantments.EXECUTE.get(), 1, Enchantments.f_44977_, 5);
        List<Component> lines = tooltip(sword);
        assertEquals("Execute", lines.get(1).getString());
        Style name = lines.get(1).m_7383_();
        assertEquals(0xFF85C2, name.m_131135_().m_131265_());
        assertTrue(name.m_131154_(), "bold");
        // Without Shift: the item name, Execute, the vanilla enchantment and the hint last.
        assertEquals(4, lines.size(), texts(lines).toString());
        assertEquals("Hold Shift for details", lines.get(3).getString());

        // 340 is GLFW's left Shift; it stays down only inside the try.
        mc.pressKey(340, 0);
        try {
            lines = tooltip(sword);
            // Still four lines: the hint is gone and the description comes right after Execute,
            // pushing the vanilla enchantment to the end.
            assertEquals(4, lines.size(), texts(lines).toString());
            assertTrue(lines.get(2).getString().startsWith("Hits deal 20% more damage"), lines.get(2).getString());
            assertEquals(0xAAAAAA, lines.get(2).m_7383_().m_131135_().m_131265_());
            assertEquals(Enchantments.f_44977_.m_44700_(5).getString(), lines.get(3).getString());
        } finally {
            mc.releaseKey(340);
        }
        // only other namespaces' enchantments: untouched, no hint
        assertEquals(2, tooltip(TestWorld.enchanted(Items.DIAMOND_SWORD, Enchantments.f_44977_, 5)).size());
    }

    @Test
    void secretNameRedLockedUntilFullSetShimmersOnceRevealed() {
        TestWorld w = TestWorld.create();
        Minecraft mc = Minecraft.m_91087_();
        ItemStack chest = TestWorld.enchanted(ModItems.CORRUPTED_CHESTPLATE.get(), ModEnchantments.DISSONANCE.get(), 1);
        // 344 is GLFW's right Shift, which also shows the descriptions.
        mc.pressKey(344, 0);
        try {
            List<Component> lines = tooltip(chest);
            Style name = lines.get(1).m_7383_();
            // A red name while the set is not worn.
            assertEquals(0xE0293A, name.m_131135_().m_131265_());
            assertTrue(lines.get(2).getString().endsWith("(needs the full set)"), lines.get(2).getString());

            Item[] set = {ModItems.CORRUPTED_HELMET.get(), ModItems.CORRUPTED_CHESTPLATE.get(),
                    ModItems.CORRUPTED_LEGGINGS.get(), ModItems.CORRUPTED_BOOTS.get()};
            EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
            // The set goes on the client player, whose worn armour the tooltip reads; the server
            // player is not equipped here.
            for (int i = 0; i < 4; i++) {
                mc.f_91074_.m_8061_(slots[i], TestWorld.enchanted(set[i], ModEnchantments.DISSONANCE.get(), 1));
            }
            lines = tooltip(chest);
            // With the full set worn the description loses its "(needs the full set)" ending and
            // takes the usual grey.
            assertEquals(0xAAAAAA, lines.get(2).m_7383_().m_131135_().m_131265_());
            assertTrue(!lines.get(2).getString().contains("needs"), lines.get(2).getString());

            ModNetwork.sendToPlayer(new SecretRevealPayload(true), w.player);
            lines = tooltip(chest);
            assertEquals("Dissonance", lines.get(1).getString());
            List<Component> chars = lines.get(1).m_7360_();
            // One sibling component per character of "Dissonance", ten in all, each carrying its
            // own colour.
            assertEquals(10, chars.size());
            for (Component c : chars) {
                int rgb = c.m_7383_().m_131135_().m_131265_();
                // Each character stays within a red band: red at least 0xE0 and blue from 0x3A to
                // 0x80; green is not checked.
                assertTrue((rgb >> 16) >= 0xE0 && (rgb & 0xFF) >= 0x3A && (rgb & 0xFF) <= 0x80, Integer.toHexString(rgb));
            }
        } finally {
            // Hiding the secret again here keeps the reveal from carrying into later tests on the
            // same client.
            ModNetwork.sendToPlayer(new SecretRevealPayload(false), w.player);
            mc.releaseKey(344);
        }
    }
}
