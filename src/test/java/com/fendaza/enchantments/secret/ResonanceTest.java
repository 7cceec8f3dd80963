/*
 * Tests Resonance on a diamond sword. use performs the main-hand item use, the right-click of the
 * test name, which charges for 91 ticks and then hits every mob in the caster's chunk. A melee hit
 * instead sends a pulse to mobs near the struck one. Timings are stepped with server ticks and
 * checked through mob health and the f_19597_ effect's m_19564_ value.
 */
package com.fendaza.enchantments.secret;

import static org.junit.jupiter.api.Assertions.*;

import com.fendaza.enchantments.TestWorld;
import com.fendaza.enchantments.enchantment.ModEnchantments;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class ResonanceTest {
    private static void use(ServerPlayer p) {
        p.f_8941_.m_6261_(p, p.m_9236_(), p.m_21205_(), InteractionHand.MAIN_HAND);
    }

    @Test
    void rightClickChargesGathersTheChunkAndScattersItAtAFifthOfHealth() {
        TestWorld w = TestWorld.create();
        ServerPlayer p = StandInLauncher.joinPlayer(w.server, "Caster");
        // (8.5, 8.5) lies in the chunk spanning x and z 0 to 15, which holds zombies a and b,
        // while x 40 falls in the chunk from 32 to 47.
        p.m_6021_(8.5, 0, 8.5);
        p.m_21008_(InteractionHand.MAIN_HAND, TestWorld.enchanted(Items.DIAMOND_SWORD, ModEnchantments.RESONANCE.get(), 1));
        Zombie a = w.spawn(EntityType.ZOMBIE, 2, 0, 3);
        Zombie b = w.spawn(EntityType.ZOMBIE, 14, 3, 12);
        Zombie outside = w.spawn(EntityType.ZOMBIE, 40, 0, 8);
        use(p);
        w.server.tick(30);
        // After 30 ticks the caster carries f_19597_ with m_19564_ 250.
        assertEquals(250, p.m_21124_(MobEffects.f_19597_).m_19564_(), "the caster is held");
        w.server.tick(30);
        assertEquals(20.0F, a.m_21223_(), "still charging");
        assertFalse(p.m_6469_(w.level.m_269111_().m_269333_(outside), 4.0F), "the caster is immune once charged");
        // At tick 91 both zombies drop from 20 to 4.0, a fifth, and carry f_19597_ at 1; the
        // outside zombie keeps full health and no effect.
        w.server.tick(31);
        for (Zombie z : new Zombie[]{a, b}) {
            assertEquals(4.0F, z.m_21223_(), 1e-4);
            assertEquals(1, z.m_21124_(MobEffects.f_19597_).m_19564_());
        }
        assertEquals(20.0F, outside.m_21223_());
        assertNull(outside.m_21124_(MobEffects.f_19597_));

        Zombie late = w.spawn(EntityType.ZOMBIE, 5, 0, 5);
        use(p); // the sword is cooling down (2400 ticks)
        w.server.tick(91);
        assertEquals(20.0F, late.m_21223_());
        // 91 + 91 + (2400 − 182) = 2400 ticks since the first use, so this use lands exactly where
        // the cooldown ends and works.
        w.server.tick(2400 - 182);
        use(p);
        w.server.tick(91);
        assertEquals(4.0F, late.m_21223_(), 1e-4);
    }

    @Test
    void hitsPulseSixMagicDamageWithinFourOfTheStruckMob() {
        TestWorld w = TestWorld.create();
        w.player.m_21008_(InteractionHand.MAIN_HAND, TestWorld.enchanted(Items.DIAMOND_SWORD, ModEnchantments.RESONANCE.get(), 1));
        Zombie struck = w.spawn(EntityType.ZOMBIE, 2, 0, 0);
        Zombie near = w.spawn(EntityType.ZOMBIE, 5, 0, 0);
        Zombie far = w.spawn(EntityType.ZOMBIE, 9, 0, 0);
        w.player.m_5706_(struck);
        // near stands 3 from the struck zombie and loses 6, going from 20 to 14; far stands 7 away
        // and keeps 20, and the attacker keeps 20 too.
        assertEquals(14.0F, near.m_21223_(), 1e-4);
        assertEquals(20.0F, far.m_21223_());
        assertEquals(20.0F, w.player.m_21223_());
    }
}
