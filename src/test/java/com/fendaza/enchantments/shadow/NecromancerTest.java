/*
 * Tests necromancer progression: the baileys necromancer command and experience from kills made by
 * shadows. It also covers the gate that stops shadow kills paying until the owner kills, and the
 * upkeep that grants effects and mends downed soldiers. The last case is the recosting of soldiers
 * each minute from observed damage. Necromancer.get and ShadowObservations.get return server-wide
 * state, which each test reads after driving the world with ticks, commands and kills. raised
 * gives one deployed zombie soldier, and soldierKills makes that soldier's body land one killing
 * blow.
 */
package com.fendaza.enchantments.shadow;

import static com.fendaza.enchantments.shadow.ShadowFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fendaza.enchantments.TestWorld;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** A5 necromancer XP, the kill gate and upkeep, A7 the command, A9 recosting. */
class NecromancerTest {

    private static ShadowArmy.Soldier raised(TestWorld w) {
        w.player.m_21008_(InteractionHand.MAIN_HAND, requiem());
        arise(w.player, slay(w, w.player, zombie(w, 20)));
        return ShadowArmies.get(w.server).armyOf(RequiemBlade.armyId(w.player.m_21205_())).soldiers().get(0);
    }

    /** The soldier's body strikes down a fresh zombie. */
    private static void soldierKills(TestWorld w, ShadowArmy.Soldier s) {
        Zombie victim = zombie(w, 20);
        victim.m_21153_(1.0F);
        // Both asserts make the helper fail at once on a missed kill, so later XP counts cannot be
        // off silently.
        assertTrue(((Mob) w.level.m_8791_(s.entityId)).m_7327_(victim));
        assertTrue(victim.m_21224_());
    }

    @Test
    void typedCommandSetsTheLevelAndRepliesWithTheSlots() {
        TestWorld w = TestWorld.create();
        Necromancer necro = Necromancer.get(w.server);
        // The command answers the new level, and a refused command answers 0, as checked below.
        assertEquals(10, command(w, w.player, 2, "baileys necromancer set 10"));
        assertEquals(10, necro.levelOf(w.player.m_20148_()));
        assertEquals("Dev is now necromancer level 10 (10 slots)", w.player.chatMessages().get(0).getString());
        assertEquals(1, w.player.chatMessages().size(), "the caster is not told twice");

        ServerPlayer alex = StandInLauncher.joinPlayer(w.server, "Alex");
        // Naming a target sends the notice to that player: level 50 gives 40 slots, against 10 at
        // level 10 and 4 at level 2.
        command(w, w.player, 2, "baileys necromancer max Alex");
        assertEquals(50, necro.levelOf(alex.m_20148_()));
        assertEquals("Necromancer level 50: 40 army slots", alex.chatMessages().get(0).getString());
        command(w, w.player, 2, "baileys necromancer reset");
        assertEquals(1, necro.levelOf(w.player.m_20148_()));

        // Permission 1 and the value 51 are each refused with 0 and leave level 1 untouched, so 50
        // is the top level.
        assertEquals(0, command(w, w.player, 1, "baileys necromancer set 20"));
        assertEquals(0, command(w, w.player, 2, "baileys necromancer set 51"));
        assertEquals(1, necro.levelOf(w.player.m_20148_()), "refused below permission 2 and out of range");
    }

    @Test
    void shadowKillsLevelTheNecromancerAndTheSoldierUntilTheGateShuts() {
        TestWorld w = TestWorld.create();
        ShadowArmy.Soldier s = raised(w);
        Necromancer necro = Necromancer.get(w.server);
        // Five kills at 2 XP each make 10, above the 9 that level 1 needs, so the necromancer
        // reaches level 2 and the soldier levels too.
        for (int i = 0; i < 5; i++) soldierKills(w, s);
        assertEquals(2, necro.levelOf(w.player.m_20148_()), "5 kills x 2 XP pass the 9 of level 1");
        assertEquals("Necromancer level 2: 4 army slots", w.player.chatMessages().get(0).getString());
        assertEquals(2, s.level);
        assertEquals(ZOMBIE + " reached level 2 (intelligence 0)", lastBar(w.player));

        // After ten shadow kills in a row without an own kill, the gate shuts; the eleventh kill
        // adds no XP and warns the holder.
        for (int i = 0; i < 5; i++) soldierKills(w, s);
        int xp = necro.of(w.player.m_20148_()).xp;
        soldierKills(w, s);
        assertEquals(xp, necro.of(w.player.m_20148_()).xp, "the eleventh shadow kill earns nothing");
        assertEquals("Your shadows earn nothing until you make a kill yourself", lastBar(w.player));
        // A kill by the player's own sword reopens the gate, so the next shadow kill pays 2 XP
        // again.
        kill(w.player, new ItemStack(Items.DIAMOND_SWORD), w.spawn(EntityType.ZOMBIE, 9, 0, 0));
        soldierKills(w, s);
        assertEquals(xp + 2, necro.of(w.player.m_20148_()).xp, "an own kill opens the gate");
    }

    @Test
    void upkeepGrantsBoonsWhileDeployedAndMendsADownedSoldierUntilItCanMarch() {
        TestWorld w = TestWorld.create();
        // Level 10 is set before raising, so the upkeep effects checked below apply.
        command(w, w.player, 2, "baileys necromancer set 10");
        ShadowArmy.Soldier s = raised(w);
        w.server.tick(20);
        assertTrue(w.player.m_21023_(MobEffects.f_19596_) && w.player.m_21023_(MobEffects.f_19600_), "speed and strength");

        Mob body = (Mob) w.level.m_8791_(s.entityId);
        body.m_6469_(body.m_269291_().m_269425_(), 1000);
        assertTrue(s.downed());
        // Mending restores 0.5% of 20 max health per second, so 20 ticks give 0.1 stored health.
        w.server.tick(20);
        assertEquals(0.1F, s.storedHealth, 1e-4, "0.5 % of 20 a second");
        w.server.tick(1300);
        // Counting the 21 ticks each useBlade adds, about 1341 ticks have passed, roughly 6.7
        // health or 33.5%, so nothing marches. About 1562 ticks give roughly 7.8, past the 35%
        // mark of 7.0.
        useBlade(w, w.player, false);
        assertEquals("Deployed 0 shadows", lastBar(w.player));
        w.server.tick(200);
        useBlade(w, w.player, false);
        assertEquals("Deployed 1 shadows", lastBar(w.player), "mended to 35 %");
    }

    @Test
    void observedDamageRaisesASoldiersCostAtTheMinuteAndTellsTheHolder() {
        TestWorld w = TestWorld.create();
        // Max level gives room for the 5-slot cost, and clearing chat makes the cost notice index
        // 0.
        command(w, w.player, 2, "baileys necromancer max");
        w.player.chatMessages().clear();
        ShadowArmy.Soldier s = raised(w);
        Zombie brute = w.spawn(EntityType.ZOMBIE, 20, 0, 20);
        brute.m_21051_(Attributes.f_22281_).m_22100_(100.0);
        // One hit from a zombie with 100 set on that attribute records 100 as the observed damage
        // for zombies.
        brute.m_7327_(w.spawn(EntityType.SKELETON, 20, 0, 21));
        assertEquals(100.0F, ShadowObservations.get(w.server).observedDamage(EntityType.ZOMBIE));
        // Ticks to one tick short of the next multiple of 1200. For example, at tick 150 it ticks
        // 1049 to reach 1199. The cost is still 1 there and becomes 5 on the boundary tick, so
        // recosting happens only at the minute.
        w.server.tick(1200 - w.server.m_129921_() % 1200 - 1);
        assertEquals(1, s.slots);
        w.server.tick(1);
        assertEquals(5, s.slots);
        assertEquals(ZOMBIE + "'s slot cost rose from 1 to 5", w.player.chatMessages().get(0).getString());
    }
}
