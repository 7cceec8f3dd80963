/*
 * Exercises the Dissonance full-armour set through the helpers wear, click and lastActionBar,
 * which ImmortalTest also imports statically. A click after m_20260_(true) toggles the mode or
 * reports on the action bar why it cannot. A click after m_20260_(false) while the mode is on
 * moves the player onto the clicked block, unless the block lies beyond 50 of the anchor. The
 * tests then check the mode's side effects: block reach, client particles, extra damage taken, a
 * network payload, the recharge gate and the mode ending when the set breaks or the zone is left.
 */
package com.fendaza.enchantments.secret;

import static org.junit.jupiter.api.Assertions.*;

import com.fendaza.enchantments.TestWorld;
import com.fendaza.enchantments.client.DissonanceClient;
import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.item.ModItems;
import com.fendaza.enchantments.network.DissonanceModePayload;
import com.fendaza.enchantments.network.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class DissonanceTest {
    /** Puts the first {@code pieces} corrupted armour pieces, enchanted with {@code ench}, on the player. */
    static void wear(Player p, Enchantment ench, int pieces) {
        // Slot i receives items[i]. With pieces 3 the helmet, chestplate and leggings are
        // enchanted and the feet get ItemStack.f_41583_, so lowering the count always takes the
        // boots first. All four slots are rewritten on every call: 0 or less clears them all, and
        // more than 4 acts like 4.
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        Item[] items = {ModItems.CORRUPTED_HELMET.get(), ModItems.CORRUPTED_CHESTPLATE.get(),
                ModItems.CORRUPTED_LEGGINGS.get(), ModItems.CORRUPTED_BOOTS.get()};
        for (int i = 0; i < 4; i++) {
            p.m_8061_(slots[i], i < pieces ? TestWorld.enchanted(items[i], ench, 1) : ItemStack.f_41583_);
        }
    }

    /** The player right-clicks the top of a stone block at the position with the main hand. */
    static void click(ServerPlayer p, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        // The stone is placed first so there is a block to hit even at far targets such as (30, 4,
        // -40); the hit lands at the block's centre on its UP face.
        p.m_9236_().m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        p.f_8941_.m_7179_(p, p.m_9236_(), p.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    static String lastActionBar(Player p) {
        // Only the newest action-bar message is returned, or an empty string when none was sent,
        // so assertions see just the latest click's result.
        return p.actionBarMessages().isEmpty() ? "" : p.actionBarMessages().get(p.actionBarMessages().size() - 1).getString();
    }

    @Test
    void sneakClickArmsTheModeAndAPlainClickFlashStepsOntoTheBlock() {
        TestWorld w = TestWorld.create();
        ServerPlayer p = w.player;
        wear(p, ModEnchantments.DISSONANCE.get(), 4);
        // The sneak click with all four pieces arms the mode on the server and on the client.
        p.m_20260_(true);
        click(p, 2, -1, 0);
        assertEquals("Dissonance mode on", lastActionBar(p));
        assertTrue(DissonanceClient.isActive());
        w.server.tick(20); // past a hand-swap lockout left from earlier use of this player
        // After 20 ticks block reach reads 8.0; once the mode ends it falls back to 4.5.
        assertEquals(8.0, p.m_21133_(ForgeMod.BLOCK_REACH.get()), 1e-6);
        assertFalse(Minecraft.m_91087_().f_91073_.particles.isEmpty(), "the client draws the zone");

        p.m_20260_(false);
        click(p, 30, 4, -40);
        // The player lands on top of the clicked block's centre: (30, 4, -40) becomes (30 + 0.5, 4
        // + 1, -40 + 0.5) = (30.5, 5, -39.5).
        assertEquals(new Vec3(30.5, 5, -39.5), p.m_20182_());
        float before = p.m_21223_();
        // Hits for 2.0 until health changes, at most 50 tries, and the hit that lands must take
        // 3.0, which is 2.0 × 1.5.
        for (int i = 0; i < 50 && p.m_21223_() == before; i++) {
            p.m_6469_(w.level.m_269111_().m_269425_(), 2.0F); // may be dodged
        }
        assertEquals(3.0F, before - p.m_21223_(), 1e-4, "damage taken x1.5");

        wear(p, ModEnchantments.DISSONANCE.get(), 3); // losing the full set ends the mode, without the gate
        // One tick is enough for the missing piece to end the mode on both sides.
        w.server.tick();
        assertFalse(DissonanceClient.isActive());
        assertEquals(4.5, p.m_21133_(ForgeMod.BLOCK_REACH.get()), 1e-6);
    }

    @Test
    void partialSetZoneLimitAndTheGate() {
        TestWorld w = TestWorld.create();
        // A newly joined player is used here instead of w.player, so no state left from that
        // player's earlier use carries in.
        ServerPlayer p = StandInLauncher.joinPlayer(w.server, "Gated");
        wear(p, ModEnchantments.DISSONANCE.get(), 3);
        p.m_20260_(true);
        click(p, 2, -1, 0);
        // With three pieces the click only reports the count, as found/4.
        assertEquals("Dissonance needs all 4 pieces (3/4)", lastActionBar(p));

        wear(p, ModEnchantments.DISSONANCE.get(), 4);
        // Clears earlier sent messages so the check below can only match a DissonanceModePayload
        // sent by this arming click.
        ModNetwork.CHANNEL.clearSentMessages();
        click(p, 2, -1, 0);
        assertEquals("Dissonance mode on", lastActionBar(p));
        assertTrue(ModNetwork.CHANNEL.sentMessages().stream()
                .anyMatch(s -> s.player() == p && s.message() instanceof DissonanceModePayload));
        p.m_20260_(false);
        click(p, 60, -1, 0); // beyond 50 of the anchor: refused
        // The refused move leaves the player at (0.5, 0, 0.5).
        assertEquals(new Vec3(0.5, 0, 0.5), p.m_20182_());

        w.server.tick(10);
        p.m_20260_(true);
        click(p, 2, -1, 0);
        assertEquals("Dissonance mode off", lastActionBar(p));
        click(p, 2, -1, 0);
        // Turning the mode off starts the gate: the next sneak click reports 31s left, and after
        // 600 more ticks a click arms again.
        assertEquals("Dissonance recharging: 31s", lastActionBar(p));
        w.server.tick(600);
        click(p, 2, -1, 0);
        assertEquals("Dissonance mode on", lastActionBar(p));

        p.m_6021_(52, 0, 0.5); // leaving the zone ends the mode and spends the gate
        w.server.tick();
        assertEquals("Dissonance mode off", lastActionBar(p));
        click(p, 2, -1, 0);
        // Only the prefix is checked, since the test does not fix the remaining time after leaving
        // the zone.
        assertTrue(lastActionBar(p).startsWith("Dissonance recharging"));
    }
}
