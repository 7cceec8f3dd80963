/*
 * Checks that a deployed shadow dragon in Guard stance circles its owner in a band around and
 * above him, travelling a good way round the ring. It then targets a mob the owner attacks, dives
 * to within 5 blocks of it, and stays above the ground.
 */
package com.fendaza.enchantments.soldier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendaza.enchantments.TestWorld;
import com.fendaza.enchantments.shadow.ShadowDragon;
import com.fendaza.enchantments.shadow.ShadowStance;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ShadowDragonTest {
    @Test
    void dragonOrbitsHerOwnerThenDivesAtHisVictim() {
        TestWorld w = TestWorld.create();
        UUID army = SoldierAiTest.army(w);
        SoldierAiTest.stance(w, army, ShadowStance.GUARD);
        // The dragon is deployed 30 blocks along z from the origin.
        Mob dragon = SoldierAiTest.soldier(w, army, new CompoundTag(), "baileys_enchantments:shadow_dragon", 1, 0, 30);
        assertTrue(dragon instanceof ShadowDragon);
        // 300 ticks give the dragon time to settle into its orbit before the ring is sampled.
        w.server.tick(300);
        double angle = Math.atan2(dragon.m_20189_(), dragon.m_20185_());
        for (int i = 0; i < 20; i++) {
            w.server.tick(5);
            Vec3 off = dragon.m_20182_().m_82546_(w.player.m_20182_());
            double ring = Math.sqrt(off.f_82479_ * off.f_82479_ + off.f_82481_ * off.f_82481_);
            // Every sample, one each 5 ticks, must lie between 9 and 19 blocks from the owner
            // horizontally and between 8 and 16 blocks above him.
            assertTrue(ring > 9 && ring < 19 && off.f_82480_ > 8 && off.f_82480_ < 16, "circling above the owner: " + off);
        }
        double turned = Math.atan2(dragon.m_20189_(), dragon.m_20185_()) - angle;
        // atan2(sin, cos) wraps the raw angle difference into the range -π to π, so a move from
        // 3.0 to -3.0 radians counts as a turn of about 0.28, not 6.0. Over 100 ticks the turn
        // must exceed 1 radian.
        assertTrue(Math.abs(Math.atan2(Math.sin(turned), Math.cos(turned))) > 1, "she moved round the ring");

        Hoglin victim = w.spawn(EntityType.HOGLIN, 8, 0, 0);
        w.server.tick(5);
        // Five ticks after the victim spawns, the owner attacks it, and the dragon must take that
        // mob as its target.
        w.player.m_5706_(victim);
        double closest = Double.MAX_VALUE;
        // Tracks the nearest the dragon comes to the victim over 120 ticks.
        for (int i = 0; i < 120; i++) {
            w.server.tick(1);
            closest = Math.min(closest, dragon.m_20270_(victim));
        }
        assertEquals(victim, dragon.m_5448_());
        assertTrue(closest < 5, "dived at the owner's victim: " + closest);
        assertTrue(dragon.m_20186_() > 1, "never lands");
    }
}
