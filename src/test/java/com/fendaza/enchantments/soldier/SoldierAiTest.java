/*
 * Tests how deployed shadow soldiers behave around their owner. Stray soldiers come back, and far
 * ones teleport. Stance decides which hostiles they fight. Wounded soldiers retreat only when
 * clever enough, archers shoot from range, and idle soldiers wander. The static helpers army,
 * soldier, foe and stance are shared with the other soldier tests. Call army first, because
 * soldier and stance need the army id it returns.
 */
package com.fendaza.enchantments.soldier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendaza.enchantments.TestWorld;
import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.shadow.RequiemBlade;
import com.fendaza.enchantments.shadow.ShadowArmies;
import com.fendaza.enchantments.shadow.ShadowArmy;
import com.fendaza.enchantments.shadow.ShadowArmyManager;
import com.fendaza.enchantments.shadow.ShadowPlayer;
import com.fendaza.enchantments.shadow.ShadowStance;
import com.fendaza.enchantments.shadow.ShadowStances;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class SoldierAiTest {
    /** The player holds a bound Requiem blade; returns its army. */
    static UUID army(TestWorld w) {
        w.player.m_21008_(InteractionHand.MAIN_HAND, TestWorld.enchanted(Items.DIAMOND_SWORD, ModEnchantments.REQUIEM.get(), 1));
        // Binding returns the army id tied to the blade now in the player's main hand.
        return RequiemBlade.bind(w.player.m_21205_(), w.player);
    }

    /** A soldier of the type risen into the army and deployed at (x, 0, z) (the snapshot may hold more NBT). */
    static Mob soldier(TestWorld w, UUID army, CompoundTag snapshot, String type, int level, double x, double z) {
        // The snapshot's id is set to the given type, replacing any id it already holds.
        snapshot.m_128359_("id", type);
        ShadowArmy.Soldier s = new ShadowArmy.Soldier(UUID.randomUUID(), type, "S", 1, snapshot);
        // Sets the soldier's level after construction, before it is stored and deployed.
        s.level = level;
        ShadowArmies.get(w.server).armyOf(army).add(s);
        ShadowArmyManager.deploy(w.player, army, ShadowArmies.get(w.server).armyOf(army), s, new Vec3(x, 0, z), false);
        // deploy fills in entityId, which is then used to look up the live mob.
        return (Mob) ShadowArmyManager.findEntity(w.server, s.entityId);
    }

    /** A still hostile zombie (its own AI off: only the soldiers act). */
    static Zombie foe(TestWorld w, double x, double y, double z) {
        Zombie z0 = w.spawn(EntityType.ZOMBIE, x, y, z);
        z0.m_21557_(true);
        return z0;
    }

    static void stance(TestWorld w, UUID army, ShadowStance stance) {
        // Sets both the army's stored stance and the ShadowStances entry for the player.
        ShadowArmies.get(w.server).armyOf(army).setStance(stance);
        ShadowStances.set(w.player.m_20148_(), stance);
    }

    @Test
    void strayComesBackAndFarOneTeleports() {
        TestWorld w = TestWorld.create();
        // Lays a 9 by 9 floor one block below y = 0 around the origin.
        for (int x = -4; x <= 4; x++) for (int z = -4; z <= 4; z++) w.level.m_7731_(new BlockPos(x, -1, z), Blocks.f_50069_.m_49966_(), 3);
        UUID army = army(w);
        // The near soldier starts 20 blocks out and must walk back within 200 ticks, while the one
        // 60 blocks out must be teleported within one tick.
        Mob near = soldier(w, army, new CompoundTag(), "minecraft:zombie", 1, 20, 0);
        Mob far = soldier(w, army, new CompoundTag(), "minecraft:zombie", 1, 60, 0);
        w.server.tick(1);
        assertTrue(far.m_20270_(w.player) < 6, "teleported: " + far.m_20182_());
        w.server.tick(200);
        assertTrue(near.m_20270_(w.player) <= 8.5, "walked back: " + near.m_20182_());
    }

    @Test
    void stanceDecidesWhoIsFought() {
        TestWorld w = TestWorld.create();
        UUID army = army(w);
        Mob soldier = soldier(w, army, new CompoundTag(), "minecraft:zombie", 1, 2, 0);
        // The idle zombie never strikes the owner, while the other foe does, so Guard must tell
        // them apart.
        Zombie idle = foe(w, 0, 0, 8);
        Zombie foe = foe(w, 0, 0, -6);

        stance(w, army, ShadowStance.PASSIVE);
        w.server.tick(5);
        foe.m_7327_(w.player);
        w.server.tick(20);
        assertNull(soldier.m_5448_(), "passive picks nothing");

        stance(w, army, ShadowStance.GUARD);
        foe.m_7327_(w.player);
        w.server.tick(20);
        assertEquals(foe, soldier.m_5448_(), "guard takes the one that hurt its owner");
        float before = foe.m_21223_();
        w.server.tick(60);
        assertTrue(foe.m_21223_() < before || !foe.m_6084_(), "and hits it: " + foe.m_21223_());

        // Once the striking foe is removed, Guard has no target, and Aggressive then picks the
        // remaining idle zombie.
        foe.m_146870_();
        w.server.tick(20);
        assertNull(soldier.m_5448_(), "guard leaves the harmless one alone");
        stance(w, army, ShadowStance.AGGRESSIVE);
        w.server.tick(20);
        assertEquals(idle, soldier.m_5448_(), "aggressive takes the nearest hostile");
    }

    @Test
    void cleverWoundedSoldierRetreatsDullOneFights() {
        TestWorld w = TestWorld.create();
        UUID army = army(w);
        stance(w, army, ShadowStance.GUARD);
        CompoundTag self = ShadowPlayer.snapshotOf(w.player);
        // Removes the owner's held items from the snapshot before deployment.
        self.m_128473_("HandItems");
        Mob clever = soldier(w, army, self, "baileys_enchantments:shadow_player", 10, 3, 0);
        assertEquals("Dev", ((ShadowPlayer) clever).profileName(), "a shadow of the owner, intelligence 2 + 1");
        Mob dull = soldier(w, army, new CompoundTag(), "minecraft:zombie", 1, 3, 1);
        Zombie foe = foe(w, 6, 0, 0);
        w.server.tick(5);
        foe.m_7327_(w.player);
        w.server.tick(10);
        assertEquals(foe, clever.m_5448_());
        // Both soldiers drop to 10% of their maximum health, so only intelligence separates their
        // choices.
        clever.m_21153_(clever.m_21233_() * 0.1F);
        dull.m_21153_(dull.m_21233_() * 0.1F);
        clever.m_6703_(foe);
        w.server.tick(40);
        assertNull(clever.m_5448_(), "retreating drops the target");
        // The foe stands at x 6 and the owner at the origin, so a negative x means the soldier
        // went past the owner, away from the threat.
        assertTrue(clever.m_20185_() < 0, "fell back past the owner, away from the threat: " + clever.m_20182_());
        assertEquals(foe, dull.m_5448_(), "intelligence below 3 fights on");
    }

    @Test
    void archerShootsAndIdleSoldierWanders() {
        TestWorld w = TestWorld.create();
        UUID army = army(w);
        stance(w, army, ShadowStance.AGGRESSIVE);
        CompoundTag bow = new CompoundTag();
        ListTag hands = new ListTag();
        hands.add(new ItemStack(Items.f_42411_).m_41739_(new CompoundTag()));
        hands.add(new CompoundTag());
        bow.m_128365_("HandItems", hands);
        // Before it has a target the archer may wander up to 8 blocks from its owner, so the foe
        // stands at the edge of the aggressive radius, more than 3 blocks beyond any such spot.
        Mob archer = soldier(w, army, bow, "minecraft:skeleton", 1, 3, 0);
        // The archer starts at x 3, and the foe at x 11.5 stays at least 3.5 blocks beyond any
        // spot within 8 blocks of the owner.
        Zombie foe = foe(w, 11.5, 0, 0);
        w.server.tick(60);
        // The foe must be below full health, with the archer recorded as the one that hurt it.
        assertTrue(foe.m_21223_() < foe.m_21233_() && foe.m_21188_() == archer, "shot from range, health " + foe.m_21223_());
        assertTrue(archer.m_20270_(foe) > 3, "kept its distance " + archer.m_20270_(foe));

        Mob idle = soldier(w, army, new CompoundTag(), "minecraft:zombie", 1, 0, 3);
        // Passive stance leaves the new zombie nothing to fight, so any movement comes from
        // wandering.
        stance(w, army, ShadowStance.PASSIVE);
        Vec3 start = idle.m_20182_();
        double furthest = 0;
        // Tracks the largest distance from its starting point over 1000 ticks.
        for (int i = 0; i < 1000; i++) {
            w.server.tick(1);
            furthest = Math.max(furthest, idle.m_20182_().m_82554_(start));
        }
        assertTrue(furthest > 0.5, "wandered near its owner");
        assertTrue(idle.m_20270_(w.player) < 16);
    }
}
