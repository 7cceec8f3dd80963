/*
 * Client-side tests of the army roster screen. Soldiers are written straight into the army's
 * stored roster with stored, the screen is opened by key, and click finds a label in a fresh
 * render frame, clicks its centre and ticks the server so the resulting request is handled. The
 * tests check deploy, recall, the two-step release, stance cycling, deploy and recall all,
 * renaming, wheel scrolling, and that nothing opens without a Requiem blade in hand.
 */
package com.fendaza.enchantments.soldier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendaza.enchantments.BaileysEnchantmentsClient;
import com.fendaza.enchantments.TestWorld;
import com.fendaza.enchantments.client.ShadowArmyScreen;
import com.fendaza.enchantments.shadow.ShadowArmies;
import com.fendaza.enchantments.shadow.ShadowArmy;
import com.fendaza.enchantments.shadow.ShadowArmyManager;
import com.fendaza.enchantments.shadow.ShadowStance;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class ArmyScreenTest {
    /**
     * Each test assigns this field before calling click, which reads it.
     */
    private Minecraft mc;

    /**
     * Adds an undeployed soldier to the army, with a snapshot holding only the entity id, and
     * returns it so tests can read its deployed and name fields.
     */
    private static ShadowArmy.Soldier stored(TestWorld w, UUID army, String name) {
        CompoundTag snap = new CompoundTag();
        snap.m_128359_("id", "minecraft:zombie");
        ShadowArmy.Soldier s = new ShadowArmy.Soldier(UUID.randomUUID(), "minecraft:zombie", name, 1, snap);
        ShadowArmies.get(w.server).armyOf(army).add(s);
        return s;
    }

    /** Clicks the middle of the n-th (0-based) drawing of the label in the current frame; then lets a tick pass. */
    private void click(TestWorld w, String label, int n) {
        // Keeps every drawn text whose string equals the label, in draw order, so n picks among
        // repeated labels such as one Release button per row.
        List<GuiGraphics.Text> hits = mc.renderFrame(0).gui().drawn(GuiGraphics.Text.class).stream()
                .filter(t -> t.text().equals(label)).toList();
        assertTrue(hits.size() > n, label + " drawn, in " + mc.renderFrame(0).gui().texts());
        // Clicks at the horizontal middle of the label, 3 pixels below the top y of the drawn
        // text.
        mc.click(hits.get(n).x() + mc.f_91062_.m_92895_(label) / 2, hits.get(n).y() + 3, 0);
        w.server.tick(1);
    }

    @Test
    void keyOpensTheRosterAndItsButtonsCommandTheArmy() {
        TestWorld w = TestWorld.create();
        mc = Minecraft.m_91087_();
        UUID army = SoldierAiTest.army(w);
        ShadowArmy a = ShadowArmies.get(w.server).armyOf(army);
        ShadowArmy.Soldier grim = stored(w, army, "Grim");
        ShadowArmy.Soldier ash = stored(w, army, "Ash");
        SoldierAiTest.stance(w, army, ShadowStance.GUARD);

        assertTrue(KeyMapping.registered().contains(BaileysEnchantmentsClient.OPEN_ARMY_KEY), "key registered on the client");
        // Presses key code 71 and ticks once, so the screen opens only after the server has
        // answered.
        mc.pressKey(71, 0);
        w.server.tick(1);
        assertTrue(mc.f_91080_ instanceof ShadowArmyScreen, "the key opened the army screen");
        List<String> texts = mc.renderFrame(0).gui().texts();
        // The roster must show both stored names and the count text "2 / 3".
        assertTrue(texts.contains("Grim") && texts.contains("Ash") && texts.contains("2 / 3"), texts.toString());

        // The first Deploy belongs to Grim, the first soldier stored; after deploying, his row
        // swaps Deploy for Recall.
        click(w, "Deploy", 0);
        assertTrue(grim.deployed && ShadowArmyManager.findEntity(w.server, grim.entityId) != null, "Grim deployed");
        assertTrue(mc.renderFrame(0).gui().texts().contains("Recall"), "row now offers Recall");
        click(w, "Recall", 0);
        assertFalse(grim.deployed, "Grim recalled");

        // Index 1 picks the second row's Release, which is Ash's; the first click only turns the
        // button into Sure?.
        click(w, "Release", 1);
        assertTrue(a.find(ash.id) != null && mc.renderFrame(0).gui().texts().contains("Sure?"), "first click only asks");
        click(w, "Sure?", 0);
        assertNull(a.find(ash.id), "second click released Ash");

        // The stance button shows the current stance, and one click moves it from Guard to
        // Passive.
        click(w, "Stance: Guard \u25B8", 0);
        assertEquals(ShadowStance.PASSIVE, a.stance());

        click(w, "Deploy All", 0);
        assertTrue(grim.deployed);
        Mob body = (Mob) ShadowArmyManager.findEntity(w.server, grim.entityId);
        // Focuses the name field; key code 259 removes one character, turning Grim into Gri,
        // typing Mort gives GriMort, and key code 257 submits the name before the tick sends it.
        click(w, "Grim", 0);
        mc.pressKey(259, 0);
        for (char c : "Mort".toCharArray()) mc.typeChar(c, 0);
        mc.pressKey(257, 0);
        w.server.tick(1);
        assertEquals("GriMort", grim.name, "renamed on the server");
        // The rename reaches both the stored soldier and the deployed body's name.
        assertEquals("GriMort", body.m_7770_().getString());
        click(w, "Recall All", 0);
        assertFalse(grim.deployed);
    }

    @Test
    void wheelScrollsALongRoster() {
        TestWorld w = TestWorld.create();
        mc = Minecraft.m_91087_();
        UUID army = SoldierAiTest.army(w);
        // Five soldiers are stored, one more than the list shows at once.
        for (String n : new String[]{"A", "B", "C", "D", "E"}) stored(w, army, n);
        mc.pressKey(71, 0);
        w.server.tick(1);
        assertFalse(mc.renderFrame(0).gui().texts().contains("E"), "fifth row below the list");
        // A scroll of -3 at (200, 100) must bring the fifth row, E, into view.
        mc.scroll(200, 100, -3);
        assertTrue(mc.renderFrame(0).gui().texts().contains("E"), "scrolled into view");
    }

    @Test
    void withoutTheBladeNothingOpens() {
        TestWorld w = TestWorld.create();
        mc = Minecraft.m_91087_();
        SoldierAiTest.army(w);
        // The main hand is emptied and any open screen is cleared, so the key press meets no
        // Requiem blade.
        w.player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        mc.m_91152_(null);
        mc.pressKey(71, 0);
        w.server.tick(1);
        assertNull(mc.f_91080_);
        assertEquals("Hold a Requiem blade to command your army", w.player.actionBarMessages().get(0).getString());
    }
}
