/*
 * Checks the client particles of the Dissonance mode: none while the enchanted corrupted set is
 * only worn, then a ring of three around the player once the mode is started, then a wall of motes
 * on the zone's east edge once the player stands near it, and nothing again after the set is
 * broken. Each check goes through tick, which samples exactly one server tick, so counts compare
 * that tick's emission only.
 */
package com.fendaza.enchantments.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendaza.enchantments.TestWorld;
import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.item.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class DissonanceParticlesTest {
    /**
     * Clears the list before the tick and copies it after, so a result holds only the particles
     * recorded during this one server tick and later ticks cannot change it.
     */
    private static List<Level.ParticleRecord> tick(TestWorld w) {
        Level client = Minecraft.m_91087_().f_91073_;
        client.particles.clear();
        w.server.tick();
        return List.copyOf(client.particles);
    }

    @Test
    void zoneParticlesOnlyWhileTheModeIsOnWallsOnlyNearAnEdge() {
        TestWorld w = TestWorld.create();
        ServerPlayer p = w.player;
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        Item[] set = {ModItems.CORRUPTED_HELMET.get(), ModItems.CORRUPTED_CHESTPLATE.get(),
                ModItems.CORRUPTED_LEGGINGS.get(), ModItems.CORRUPTED_BOOTS.get()};
        for (int i = 0; i < 4; i++) p.m_8061_(slots[i], TestWorld.enchanted(set[i], ModEnchantments.DISSONANCE.get(), 1));
        // Wearing the four enchanted pieces alone starts nothing, so the first sampled tick is
        // empty.
        assertEquals(List.of(), tick(w));

        BlockPos block = new BlockPos(1, -1, 0);
        w.level.m_7731_(block, Blocks.f_50069_.m_49966_(), 3);
        // The mode is started by an empty-hand use on the top face of the placed block, made while
        // the flag set here is on; the flag is cleared right after.
        p.m_20260_(true);
        p.f_8941_.m_7179_(p, w.level, ItemStack.f_41583_, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(block), Direction.UP, block, false));
        p.m_20260_(false);
        Vec3 me = Minecraft.m_91087_().f_91074_.m_20182_();
        List<Level.ParticleRecord> aura = tick(w);   // in the middle of the zone: only the ring of three
        assertEquals(3, aura.size());
        for (Level.ParticleRecord r : aura) {
            // Each ring mote lies 0.55 blocks horizontally from the client player's position;
            // height is not checked.
            assertEquals(0.55, Math.hypot(r.x() - me.f_82479_, r.z() - me.f_82481_), 1e-6);
        }

        p.m_6021_(40.5, 0, 0.5);   // 9.5 from the zone's east edge at x = 50
        // The client player is moved as well, since the ring is measured around the client
        // player's position.
        Minecraft.m_91087_().f_91074_.m_6034_(40.5, 0, 0.5);
        List<Level.ParticleRecord> near = tick(w);
        // Wall motes are picked out by lying exactly on the plane x = 50; every other record must
        // be one of the three ring motes.
        List<Level.ParticleRecord> wall = near.stream().filter(r -> r.x() == 50.0).toList();
        assertEquals(near.size() - 3, wall.size());
        // 35 columns of three motes give 105; the next check only bounds their z range.
        assertEquals(35 * 3, wall.size());   // columns every 1.5 from z = -25.5 to 26.5, three motes high
        assertTrue(wall.stream().allMatch(r -> r.z() >= -25.5 && r.z() <= 26.5));

        p.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);   // the set broken: the server ends the mode
        // One server tick lets the server end the mode before the client tick is sampled, so the
        // sample after it is empty.
        w.server.tick();
        assertEquals(List.of(), tick(w));
    }
}
