/*
 * Runs the secret ritual at the ancient anvil from the client side and checks its outcome on the
 * server. prepare places and opens the anvil at ANVIL, picks the tab and the secret toggle by
 * button clicks, and moves gear, template and crystal in. ritual takes the result, waits out the
 * 36-tick ceremony and returns the single item entity left above the anvil. The main test repeats
 * rituals until both outcomes appear. It then checks pickup by the owner only, the ledger's
 * refusal of a second weapon secret, and that the reveal flag reaches the client at login, respawn
 * and dimension change.
 */
package com.fendaza.enchantments.secret;

import static org.junit.jupiter.api.Assertions.*;

import com.fendaza.enchantments.TestWorld;
import com.fendaza.enchantments.block.ModBlocks;
import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.item.ModItems;
import com.fendaza.enchantments.menu.AncientAnvilMenu;
import com.fendaza.enchantments.network.ModNetwork;
import com.fendaza.enchantments.network.SecretRevealPayload;
import com.fendaza.enchantments.util.SecretLedger;
import com.fendaza.enchantments.util.SecretReveal;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class SecretRitualTest {
    /**
     * Every ritual uses this position, and the prize is searched for in a box grown by 1 around
     * it.
     */
    private static final BlockPos ANVIL = new BlockPos(0, 0, 3);

    /** The player opens the anvil, and through the client picks the secret ritual and puts in gear, template and crystal. */
    private static AncientAnvilMenu prepare(TestWorld w, ItemStack gear) {
        ServerPlayer p = w.player;
        p.f_36078_ = 1000;
        // The anvil is placed anew on each prepare, replacing whatever block is there.
        w.level.m_7731_(ANVIL, ModBlocks.ANCIENT_ANVIL.get().m_49966_(), 3);
        p.f_8941_.m_7179_(p, w.level, p.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(ANVIL), Direction.UP, ANVIL, false));
        // The cast throws ClassCastException if the click did not open an AncientAnvilMenu.
        AncientAnvilMenu menu = (AncientAnvilMenu) p.f_36096_;
        MultiPlayerGameMode client = Minecraft.m_91087_().f_91072_;
        client.m_105208_(menu.f_38840_, 1); // the Ultimate tab
        client.m_105208_(menu.f_38840_, AncientAnvilMenu.BTN_TOGGLE_SECRET);
        Inventory inv = p.m_150109_();
        // Inventory slots 0 to 2 receive the stacks, and quick-moving menu slots 36, 37 and 38
        // sends them into the anvil. The later empty-inventory check depends on this mapping.
        inv.m_6836_(0, gear);
        inv.m_6836_(1, new ItemStack(ModItems.ECHO_UPGRADE_TEMPLATE.get()));
        inv.m_6836_(2, new ItemStack(ModItems.SCARLET_CRYSTAL.get()));
        for (int slot = 36; slot < 39; slot++) client.handleInventoryMouseClick(menu.f_38840_, slot, 0, ClickType.QUICK_MOVE);
        return menu;
    }

    /** A full ritual: the result taken by the click, the 36-tick ceremony; answers the prize floating above the anvil. */
    private static ItemEntity ritual(TestWorld w, ItemStack gear, ClickType take) {
        AncientAnvilMenu menu = prepare(w, gear);
        // Menu slot 6 holds the result, and the click type decides whether it is picked up or
        // quick-moved.
        Minecraft.m_91087_().f_91072_.handleInventoryMouseClick(menu.f_38840_, 6, 0, take);
        assertTrue(w.player.f_36096_ == w.player.f_36095_, "the menu closes");
        assertTrue(w.player.m_150109_().m_7983_(), "gear, template and crystal are spent");
        AABB above = new AABB(ANVIL).m_82400_(1);
        w.server.tick(36);
        // At tick 36 the box is still empty; one tick later it must hold exactly one item.
        assertTrue(w.level.m_45976_(ItemEntity.class, above).isEmpty(), "the ceremony lasts 36 ticks");
        w.server.tick();
        List<ItemEntity> drops = w.level.m_45976_(ItemEntity.class, above);
        assertEquals(1, drops.size());
        return drops.get(0);
    }

    private static boolean has(ItemStack stack, Enchantment ench) {
        return EnchantmentHelper.m_44843_(ench, stack) > 0;
    }

    @Test
    void wonRitualDropsTheGearWithItsSecretForItsOwnerAndTheLedgerRefusesASecondWeaponSecret() {
        TestWorld w = TestWorld.create();
        ServerPlayer p = w.player;
        SecretReveal.setClientRevealed(false);
        boolean won = false;
        boolean lost = false;
        // With a 20 % win chance, the odds that all 60 rituals lose are 0.8^60, about 1.5 in a
        // million, so the loop almost always sees both outcomes.
        for (int i = 0; i < 60 && !(won && lost); i++) { // the weapon roll wins 20 % of the time
            // Even i takes the result with PICKUP and odd i with QUICK_MOVE, so both ways are run.
            ItemEntity drop = ritual(w, TestWorld.enchanted(Items.DIAMOND_SWORD, ModEnchantments.EXECUTE.get(), 1),
                    i % 2 == 0 ? ClickType.PICKUP : ClickType.QUICK_MOVE);
            assertTrue(SecretReveal.isRevealed(p) && SecretReveal.isRevealedClient());
            // The prize floats at the anvil's centre, x and z plus 0.5, at 1.1 above its y of 0.
            assertEquals(new Vec3(0.5, 1.1, 3.5), drop.m_20182_());
            assertTrue(drop.m_20068_() && drop.m_20147_());
            // Execute is removed in both outcomes, so only whether Resonance was added tells a win
            // from a loss.
            assertFalse(has(drop.m_32055_(), ModEnchantments.EXECUTE.get()));
            if (!has(drop.m_32055_(), ModEnchantments.RESONANCE.get())) {
                lost = true;
                assertTrue(p.f_8906_.sentPackets().stream().anyMatch(pk -> pk instanceof ClientboundSetTitleTextPacket t
                        && t.m_179382_().getString().equals("The Ritual Failed")));
            } else if (!won) {
                won = true;
                // A second player joins only on the first win, and at login it is sent a reveal
                // payload with revealed false.
                ServerPlayer other = StandInLauncher.joinPlayer(w.server, "Other");
                assertTrue(ModNetwork.CHANNEL.sentMessages().stream().anyMatch(s -> s.player() == other
                        && s.message() instanceof SecretRevealPayload r && !r.revealed()), "synced at login");
                // The other player stands on the prize for 30 ticks and it remains; the owner then
                // takes it within one tick.
                other.m_6021_(0.5, 0.6, 3.5);
                w.server.tick(30);
                assertTrue(drop.m_6084_(), "only its owner may pick it up");
                p.m_6021_(0.5, 0.6, 3.5);
                w.server.tick();
                assertFalse(drop.m_6084_());
                p.m_6021_(0.5, 0, 0.5);
            }
            // Discarding each prize keeps it out of the next ritual's one-item check.
            drop.m_146870_();
        }
        assertTrue(won && lost);
        // After the wins, the ledger records Resonance as p's weapon secret.
        assertEquals(ModEnchantments.RESONANCE.get(), SecretLedger.get(w.server).holding(p.m_20148_(), SecretLedger.Category.WEAPON));

        // A second weapon secret, Umbra, is refused: the menu names Resonance as the blocker and
        // slot 6 stays empty.
        AncientAnvilMenu menu = prepare(w, TestWorld.enchanted(Items.DIAMOND_SWORD, ModEnchantments.UMBRA.get(), 1));
        assertEquals(ModEnchantments.RESONANCE.get(), menu.getSecretBlockedBy());
        assertFalse(menu.m_38853_(6).m_6657_(), "no result");
        p.m_6915_();

        // The client flag is cleared before each check, so only a fresh sync can set it again.
        SecretReveal.setClientRevealed(false);
        // Cloning through m_11236_ with false must keep the reveal on the new player and resync
        // the client.
        ServerPlayer fresh = w.server.m_6846_().m_11236_(p, false);
        assertTrue(SecretReveal.isRevealed(fresh) && SecretReveal.isRevealedClient(), "copied on clone, synced at respawn");
        SecretReveal.setClientRevealed(false);
        // Moving to the f_46429_ level must set the client flag again.
        fresh.m_8999_(w.server.m_129880_(Level.f_46429_), 0, 64, 0, 0, 0);
        assertTrue(SecretReveal.isRevealedClient(), "synced at dimension change");
    }
}
