package com.fendaza.enchantments;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendaza.enchantments.enchantment.ModEnchantments;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class SmokeTest {
    @Test
    void executeKillsWeakZombie() {
        TestWorld w = TestWorld.create();
        Zombie z = w.spawn(EntityType.ZOMBIE, 1, 0, 0);
        z.m_21153_(3.0F);
        w.player.m_21008_(InteractionHand.MAIN_HAND, TestWorld.enchanted(Items.DIAMOND_SWORD, ModEnchantments.EXECUTE.get(), 1));
        w.player.m_5706_(z);
        assertTrue(z.m_21224_(), "dead, health " + z.m_21223_());
    }
}
