/*
 * Tests the remnant that a Requiem kill leaves and the Arise that turns it into a soldier. It
 * covers ownership and fading, instant raising of runts, refusals, and the timed ritual for elite
 * remnants with its two outcomes. It also covers the shadow forms of slain players and dragons,
 * including that a shadow dragon leaves blocks intact. Remnants come from ShadowFixture.slay,
 * matched by the victim's position, and are raised with arise. Results are read from the army
 * record, the action bar, the channel's sent messages and the level's entities. Random ritual
 * outcomes are handled by repeating with fresh remnants until the wanted results appear.
 */
package com.fendaza.enchantments.shadow;

import static com.fendaza.enchantments.shadow.ShadowFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fendaza.enchantments.TestWorld;
import com.fendaza.enchantments.network.AriseCutscenePayload;
import com.fendaza.enchantments.network.ModNetwork;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** A1 remnants, A2 the Arise, A13 shadow players and dragons (and A12: a shadow dragon does not grief). */
class RemnantAriseTest {

    @Test
    void requiemKillLeavesARemnantOwnedByTheKillerThatFades() {
        TestWorld w = TestWorld.create();
        // A kill with an unenchanted sword leaves nothing, so the remnant below comes from the
        // enchantment.
        kill(w.player, new ItemStack(Items.DIAMOND_SWORD), w.spawn(EntityType.ZOMBIE, 5, 0, 0));
        assertTrue(remnants(w).isEmpty(), "a plain sword leaves nothing");

        w.player.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, requiem());
        ShadowRemnant r = slay(w, w.player, zombie(w, 20));
        assertNotNull(r);
        assertEquals(w.player.m_20148_(), r.killer());
        assertEquals(1, r.slots());
        assertEquals("minecraft:zombie", r.snapshot().m_128461_("id"));
        assertEquals(ZOMBIE + " left a remnant (1 slots, Runt)", lastBar(w.player));
        // The remnant lasts exactly 200 ticks: it is present after 199 and removed on the 200th.
        w.server.tick(199);
        assertFalse(r.m_213877_());
        w.server.tick(1);
        assertTrue(r.m_213877_(), "faded after 200 ticks");
    }

    @Test
    void sneakRightClickRaisesARuntAtOnceIntoTheBladesArmy() {
        TestWorld w = TestWorld.create();
        w.player.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, requiem());
        ShadowRemnant r = slay(w, w.player, zombie(w, 20));
        // A runt rises in the same call: the soldier is deployed and the remnant is removed at
        // once.
        arise(w.player, r);
        UUID armyId = RequiemBlade.armyId(w.player.m_21205_());
        ShadowArmy army = ShadowArmies.get(w.server).armyOf(armyId);
        assertEquals(1, army.soldiers().size());
        ShadowArmy.Soldier s = army.soldiers().get(0);
        assertTrue(s.deployed);
        assertTrue(r.m_213877_());
        assertEquals(ZOMBIE + " has risen (1/3 slots)", lastBar(w.player));
        Zombie body = (Zombie) w.level.m_8791_(s.entityId);
        assertEquals(s.id, ShadowData.rosterId(body));
        assertEquals(w.player.m_20148_(), ShadowData.ownerId(body));
        // The soldier id survives a save and reload when the army is looked up again.
        w.server.saveAll();
        w.level.m_8895_().reload();
        assertEquals(s.id, ShadowArmies.get(w.server).armyOf(armyId).soldiers().get(0).id, "the army is saved data");
    }

    @Test
    void ariseRefusesAnotherKillersRemnantAndAnArmyWithoutRoom() {
        TestWorld w = TestWorld.create();
        ServerPlayer alex = StandInLauncher.joinPlayer(w.server, "Alex");
        alex.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, requiem());
        ShadowRemnant theirs = slay(w, alex, zombie(w, 20));
        w.player.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, requiem());
        // Another killer's remnant is refused and left in place.
        arise(w.player, theirs);
        assertEquals("This remnant belongs to another", lastBar(w.player));
        assertFalse(theirs.m_213877_());

        // A 200-health zombie is classed Elite at 5 slots, more than the 3 free at level 1, so
        // nothing joins.
        ShadowRemnant elite = slay(w, w.player, zombie(w, 200));
        assertEquals(ShadowClassifier.Tier.ELITE, elite.tier());
        arise(w.player, elite);
        assertEquals(ZOMBIE + " needs 5 slots, only 3 free", lastBar(w.player));
        assertTrue(ShadowArmies.get(w.server).armyOf(RequiemBlade.armyId(w.player.m_21205_())).soldiers().isEmpty());
    }

    @Test
    void eliteRitualRunsEightyTicksWithACutsceneAndRollsSuccessOrAFailedAttempt() {
        TestWorld w = TestWorld.create();
        // Max level's 40 slots hold the 5-slot elite, so only the ritual's roll decides the
        // outcome.
        command(w, w.player, 2, "baileys necromancer max");
        w.player.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, requiem());
        int rises = 0, resists = 0;
        // Up to 40 rounds, stopping once both a rise and a resist have been seen.
        for (int i = 0; i < 40 && (rises == 0 || resists == 0); i++) {
            ShadowRemnant r = slay(w, w.player, zombie(w, 200));
            // The count before the Arise marks the index where the cutscene message must land.
            int sent = ModNetwork.CHANNEL.sentMessages().size();
            arise(w.player, r);
            assertTrue(ModNetwork.CHANNEL.sentMessages().get(sent).message() instanceof AriseCutscenePayload, "cutscene begins");
            assertTrue(w.player.m_21023_(net.minecraft.world.effect.MobEffects.f_19597_), "the caster is held");
            ShadowRemnant other = slay(w, w.player, zombie(w, 200));
            // A second Arise while a ritual runs is refused, and its remnant is discarded.
            arise(w.player, other);
            assertEquals("A ritual is already under way", lastBar(w.player));
            other.m_146870_();
            // The ritual takes 80 ticks: the remnant stays through 79 and is settled on the 80th.
            w.server.tick(79);
            assertFalse(r.m_213877_(), "the remnant waits out the rite");
            w.server.tick(1);
            ShadowArmy army = ShadowArmies.get(w.server).armyOf(RequiemBlade.armyId(w.player.m_21205_()));
            // A removed remnant means success, and releasing the soldier empties the army for the
            // next round.
            if (r.m_213877_()) {
                rises++;
                assertEquals(ZOMBIE + " has risen (5/40 slots)", lastBar(w.player));
                assertEquals(1, army.soldiers().size());
                ShadowArmyManager.release(w.server, RequiemBlade.armyId(w.player.m_21205_()), army.soldiers().get(0).id);
            } else {
                resists++;
                // A failure spends one attempt and leaves the remnant, which is discarded before
                // the next round.
                assertEquals(2, r.attemptsLeft());
                assertEquals("The shadow resists (2 attempts left)", lastBar(w.player));
                r.m_146870_();
            }
            assertTrue(army.soldiers().isEmpty());
        }
        assertTrue(rises > 0 && resists > 0, "both outcomes seen");
    }

    @Test
    void slainPlayersAndDragonsRiseAsShadowPlayersAndShadowDragons() {
        TestWorld w = TestWorld.create();
        command(w, w.player, 2, "baileys necromancer max");
        w.player.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, requiem());
        ServerPlayer alex = StandInLauncher.joinPlayer(w.server, "Alex");
        alex.m_6034_(3, 0, 3);
        // The remnant of a slain player names the shadow player type, and the risen copy keeps
        // Alex's profile name and id.
        ShadowRemnant fallen = slay(w, w.player, alex);
        assertEquals("baileys_enchantments:shadow_player", fallen.snapshot().m_128461_("id"));
        arise(w.player, fallen);
        ShadowArmy army = ShadowArmies.get(w.server).armyOf(RequiemBlade.armyId(w.player.m_21205_()));
        ShadowPlayer copy = (ShadowPlayer) w.level.m_8791_(army.soldiers().get(0).entityId);
        assertEquals("Alex", copy.profileName());
        assertEquals(alex.m_20148_(), copy.profileId());
        assertEquals(32.0, copy.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22277_), "its own attributes");

        ShadowDragon dragon = null;
        // Monarch rituals can fail as well, so up to 30 dragons are slain, each at a new x so slay
        // finds its remnant. The loop stops once one rises within 120 ticks.
        for (int i = 0; i < 30 && dragon == null; i++) {
            EnderDragon slain = w.spawn(EntityType.ENDER_DRAGON, 10 + i, 0, 0);
            ShadowRemnant r = slay(w, w.player, slain);
            assertEquals(10, r.slots());
            assertEquals(ShadowClassifier.Tier.MONARCH, r.tier());
            assertEquals("baileys_enchantments:shadow_dragon", r.snapshot().m_128461_("id"));
            arise(w.player, r);
            w.server.tick(120);
            // Index 1, since the shadow player already fills index 0.
            if (r.m_213877_()) dragon = (ShadowDragon) w.level.m_8791_(army.soldiers().get(1).entityId);
            else r.m_146870_();
        }
        assertNotNull(dragon, "a monarch ritual succeeded");
        assertEquals(200.0F, dragon.m_21233_());
        assertEquals(w.player.m_20148_(), ShadowData.ownerId(dragon));

        EnderDragon wild = w.spawn(EntityType.ENDER_DRAGON, 60, 20, 60);
        for (net.minecraft.world.entity.Entity d : new net.minecraft.world.entity.Entity[]{dragon, wild}) {
            // A block is placed at each dragon's position. After one tick, only the wild dragon's
            // block is gone.
            w.level.m_7731_(d.m_20183_(), Blocks.f_50069_.m_49966_(), 3);
        }
        BlockPos inShadow = dragon.m_20183_(), inWild = wild.m_20183_();
        w.server.tick(1);
        assertFalse(w.level.m_8055_(inShadow).m_60795_(), "the shadow dragon breaks nothing");
        assertTrue(w.level.m_8055_(inWild).m_60795_(), "a wild dragon breaks what it flies into");
    }
}
