/*
 * Checks the Immortal ward armed by a sneak click with four Immortal-enchanted pieces, reusing
 * DissonanceTest's wear, click and lastActionBar. hit spawns a new zombie at (0, 0, 60) on every
 * call and returns whether its 4.0 hit on the player went through, so false means the ward
 * cancelled it. The tests follow the ward's 600-tick span and its effect on the f_22279_ attribute
 * and outgoing damage. They also cover the 2400-tick key-piece cooldown, the client path to the
 * server, and the denial of an effect while the full set is worn.
 */
package com.fendaza.enchantments.secret;

import static com.fendaza.enchantments.secret.DissonanceTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fendaza.enchantments.TestWorld;
import com.fendaza.enchantments.enchantment.ModEnchantments;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class ImmortalTest {
    private static boolean hit(TestWorld w, ServerPlayer p) {
        return p.m_6469_(w.level.m_269111_().m_269333_(w.spawn(EntityType.ZOMBIE, 0, 0, 60)), 4.0F);
    }

    @Test
    void sneakClickWardsFor600TicksThenTheKeyPieceCoolsDown() {
        TestWorld w = TestWorld.create();
        ServerPlayer p = StandInLauncher.joinPlayer(w.server, "Warden");
        wear(p, ModEnchantments.IMMORTAL.get(), 4);
        w.server.tick();
        // Read after one tick with the set on; the halved and restored values are both measured
        // against this baseline.
        double speed = p.m_21133_(Attributes.f_22279_);
        p.m_20260_(true);
        click(p, 0, -1, 0);
        assertEquals("Immortal ward active", lastActionBar(p));
        assertFalse(hit(w, p), "attack cancelled");
        assertEquals(speed * 0.5, p.m_21133_(Attributes.f_22279_), 1e-6);
        Skeleton s = w.spawn(EntityType.SKELETON, -2, 0, 0);
        p.m_5706_(s);
        // The skeleton keeps 19.5 of its 20, so the warded player's hit took only 0.5.
        assertEquals(19.5F, s.m_21223_(), 1e-4, "own damage halved");

        // 599 ticks on, the ward still cancels; the 600th tick ends it and the speed returns to
        // the baseline.
        w.server.tick(599);
        assertFalse(hit(w, p));
        w.server.tick();
        assertTrue(hit(w, p), "the ward ends after 600 ticks");
        assertEquals(speed, p.m_21133_(Attributes.f_22279_), 1e-6);
        click(p, 0, -1, 0); // the key piece cools down for 2400 ticks
        assertTrue(hit(w, p));
        // The cooldown counts from activation: 600 ticks of ward plus these 1800 make 2400, so
        // this click arms again.
        w.server.tick(1800);
        click(p, 0, -1, 0);
        assertFalse(hit(w, p));
        // Waits out the second ward's 600 ticks before the test ends.
        w.server.tick(600);
    }

    @Test
    void clientSneakClickOnAirWardsTheServerPlayerAndHarmfulEffectsAreDenied() {
        TestWorld w = TestWorld.create();
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer local = mc.f_91074_;
        wear(w.player, ModEnchantments.IMMORTAL.get(), 4);
        // The set goes on both the server player and the client's local player.
        wear(local, ModEnchantments.IMMORTAL.get(), 4);
        mc.rightClickAir(); // not sneaking: nothing
        assertTrue(w.player.actionBarMessages().isEmpty());
        local.m_20260_(true);
        // After local m_20260_(true), the air click reaches the server, and the server player is
        // then warded.
        mc.rightClickAir();
        assertFalse(hit(w, w.player), "warded through SecretAbilityPayload");
        w.server.tick(600);

        // With the full set f_19613_ is refused while f_19596_ is applied; with three pieces
        // f_19613_ goes through, so the denial needs all four.
        w.player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200));
        w.player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200));
        assertFalse(w.player.m_21023_(MobEffects.f_19613_));
        assertTrue(w.player.m_21023_(MobEffects.f_19596_));
        wear(w.player, ModEnchantments.IMMORTAL.get(), 3);
        w.player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 200));
        assertTrue(w.player.m_21023_(MobEffects.f_19613_));
    }
}
