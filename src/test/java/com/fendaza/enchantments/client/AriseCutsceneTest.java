/*
 * Tests of the ARISE cutscene the client plays during a shadow ritual, read from recorded GUI
 * frames and the camera. The first test starts a real ritual on the server and checks the screen
 * at ticks 20, 21, 50, 82 and 112: bars and tint, a faint glow, the word's colour and alpha,
 * camera shake only on a beat, the colour after the result, and the end. The second sends begin
 * and end payloads straight to the player to check that a cutscene with no end times out and that
 * a late end does not bring it back.
 */
package com.fendaza.enchantments.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendaza.enchantments.TestWorld;
import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.entity.ModEntities;
import com.fendaza.enchantments.network.AriseCutscenePayload;
import com.fendaza.enchantments.network.ModNetwork;
import com.fendaza.enchantments.shadow.ShadowRemnant;
import com.fendaza.enchantments.shadow.ShadowSpawner;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class AriseCutsceneTest {
    /**
     * The word is drawn in this colour while the ritual runs, and on success a fill in the same
     * colour also appears.
     */
    private static final int BLUE = 0x6A9CFF;

    private static GuiGraphics frame() {
        // Renders one frame at partial tick 0 and returns the recorded GuiGraphics, whose drawn
        // lists can be filtered by element type.
        return Minecraft.m_91087_().renderFrame(0F).gui();
    }

    /** The main (shadowed) ARISE word. */
    private static List<GuiGraphics.Text> word(GuiGraphics g) {
        // The glow copies of the word carry no shadow, so keeping only shadowed texts leaves the
        // main word alone.
        return g.drawn(GuiGraphics.Text.class).stream().filter(t -> t.text().equals("ARISE") && t.shadow()).toList();
    }

    @Test
    void eliteRitualPlaysTheCutsceneThenTurnsItselfOff() {
        TestWorld w = TestWorld.create();
        // Runs with permission level 4 and names Dev, the name TestWorld gives its player.
        w.server.runCommand(new CommandSourceStack(null, w.server, 4, "Server"), "baileys necromancer max Dev");
        ShadowRemnant remnant = w.spawn(ModEntities.SHADOW_REMNANT.get(), 5, 0, 5);
        // The remnant holds a zombie snapshot and the player's UUID; by the comment, the last
        // argument of 5 makes it elite, with an 80-tick rite.
        remnant.bind(ShadowSpawner.snapshot(EntityType.ZOMBIE.m_20615_(w.level)), w.player.m_20148_(), 5); // elite: 80 ticks
        w.player.m_21008_(InteractionHand.MAIN_HAND, TestWorld.enchanted(Items.DIAMOND_SWORD, ModEnchantments.REQUIEM.get(), 1));
        w.player.m_20260_(true);
        // The player sneaks and then interacts with the remnant, holding a sword with REQUIEM;
        // that interaction starts the cutscene on the client.
        w.player.m_36157_(remnant, InteractionHand.MAIN_HAND);
        assertTrue(AriseCutsceneClient.isActive());
        Minecraft mc = Minecraft.m_91087_();

        w.server.tick(20);
        float yaw = mc.f_91074_.m_146908_();
        assertTrue(yaw < -30F && yaw > -46F, "turned toward the remnant: " + yaw);
        GuiGraphics g = frame();
        // On the 427 × 240 screen the frame holds a full-screen tint of 0x101A33 at alpha 112 and
        // two opaque black bars 31 rows high, from row 0 and from row 209.
        assertEquals(List.of(new GuiGraphics.Fill(0, 0, 427, 240, 112 << 24 | 0x101A33),
                new GuiGraphics.Fill(0, 0, 427, 31, 0xFF000000), new GuiGraphics.Fill(0, 209, 427, 240, 0xFF000000)),
                g.drawn(GuiGraphics.Fill.class));
        assertEquals(List.of(), word(g));
        // At tick 20 the camera's yaw differs from the player's, which the message calls the
        // beat's shake; at tick 50 the two are equal again.
        assertNotEquals(mc.f_91074_.m_146908_(), mc.f_91063_.m_109153_().getYRot(), "shake on the beat");

        w.server.tick(1);   // the word's first faint frame: its glow keeps an alpha the font does not draw opaque
        List<Integer> glow = frame().drawn(GuiGraphics.Text.class).stream().filter(t -> !t.shadow()).map(t -> t.color() >>> 24).toList();
        // At tick 21 all eight glow copies have alpha 4, read from the top byte of each colour.
        assertEquals(List.of(4, 4, 4, 4, 4, 4, 4, 4), glow);

        w.server.tick(29);
        g = frame();
        // By tick 50 the main word is blue with alpha 191.
        assertEquals(List.of(191 << 24 | BLUE), word(g).stream().map(GuiGraphics.Text::color).toList());
        assertEquals(mc.f_91074_.m_146908_(), mc.f_91063_.m_109153_().getYRot(), "no shake between beats");

        // The ticks so far add to 82 (20 + 1 + 29 + 32), just past the 80 at which the rite is
        // judged; success removes the remnant, failure leaves fewer than 3 attempts.
        w.server.tick(32);   // the rite is judged at 80 ticks
        boolean success = remnant.m_213877_();
        assertTrue(success || remnant.attemptsLeft() < 3);
        g = frame();
        // The word's colour depends on the result, 0xEAF2FF on success and 0xA0202A on failure,
        // and a blue fill is present only on success.
        assertEquals(success ? 0xEAF2FF : 0xA0202A, word(g).get(0).color() & 0xFFFFFF);
        assertEquals(success, g.drawn(GuiGraphics.Fill.class).stream().anyMatch(f -> (f.color() & 0xFFFFFF) == BLUE));

        // At tick 112 the cutscene has ended and a new frame draws nothing at all.
        w.server.tick(30);
        assertFalse(AriseCutsceneClient.isActive());
        assertEquals(List.of(), frame().drawn());
    }

    @Test
    void cutsceneWithoutAnEndTimesOutAndALateEndIsDropped() {
        TestWorld w = TestWorld.create();
        // The begin payload's last argument is 10; with the 40-tick grace the comment below gives,
        // the cutscene stays active through tick 50 and ends at tick 51.
        ModNetwork.sendToPlayer(AriseCutscenePayload.begin(w.player.m_19879_(), 2, 10), w.player);
        w.server.tick(50);
        assertTrue(AriseCutsceneClient.isActive());
        w.server.tick(1);   // 10 ticks + 40 grace
        assertFalse(AriseCutsceneClient.isActive());
        // An end payload arriving after the timeout must not start the cutscene again or draw
        // anything.
        ModNetwork.sendToPlayer(AriseCutscenePayload.end(true), w.player);
        assertFalse(AriseCutsceneClient.isActive());
        assertEquals(List.of(), frame().drawn());
    }
}
