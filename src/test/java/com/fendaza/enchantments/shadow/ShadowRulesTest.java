/*
 * Tests shadow behaviour in a fresh TestWorld, driven by server ticks, with helpers from the
 * static ShadowFixture import. The first test covers Umbra kills, which raise at most two
 * temporary shadows that vanish after 600 ticks. The second covers the rules a risen shadow keeps:
 * no harm from fire, freezing or its owner, some effects refused, a visible aura, a mark payload
 * sent to a newly joined viewer, real fall damage, and no item or experience drops. The last test
 * shows that a shadow zombie left underwater keeps its type while a wild zombie drowns.
 */
package com.fendaza.enchantments.shadow;

import static com.fendaza.enchantments.shadow.ShadowFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fendaza.enchantments.TestWorld;
import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.network.ModNetwork;
import com.fendaza.enchantments.network.ShadowMarkPayload;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** A6 Umbra's temporary shadows, A12 the rules every shadow lives by. */
class ShadowRulesTest {

    @Test
    void umbraKillsSometimesRaiseATemporaryShadowAtMostTwoForSixHundredTicks() {
        TestWorld w = TestWorld.create();
        ItemStack umbra = TestWorld.enchanted(Items.DIAMOND_SWORD, ModEnchantments.UMBRA.get(), 1);
        int kills = 0;
        // The loop stops at two shadows or after 200 kills, so a roll that never succeeds fails
        // the assertion below instead of looping forever.
        while (shadows(w).size() < 2 && kills < 200) {
            kill(w.player, umbra, zombie(w, 20));
            kills++;
        }
        assertTrue(kills < 200, "one kill in five raises a shadow");
        // The two checks below show an Umbra shadow is flagged temporary and records the killing
        // player as its owner.
        Mob temp = shadows(w).get(0);
        assertTrue(ShadowData.isTemporary(temp));
        assertEquals(w.player.m_20148_(), ShadowData.ownerId(temp));
        // Forty more kills after the cap is reached must still leave exactly two shadows.
        for (int i = 0; i < 40; i++) kill(w.player, umbra, zombie(w, 20));
        assertEquals(2, shadows(w).size(), "never more than two");
        assertTrue(remnants(w).isEmpty(), "Umbra leaves no remnants");
        // All the kills happen without a tick in between, so both shadows share one start time:
        // 590 ticks leaves them alive, and 10 more, 600 in all, removes both.
        w.server.tick(590);
        assertEquals(2, shadows(w).size());
        w.server.tick(10);
        assertTrue(shadows(w).isEmpty(), "gone after 600 ticks");
    }

    @Test
    void shadowsDropNothingShunFireFreezingAndHarmfulEffectsFeelFallsSpareAlliesGlowAndAreMarkedForViewers() {
        TestWorld w = TestWorld.create();
        // Sets the player's necromancer value to 10 through the mod's command before a mob is
        // slain and raised.
        command(w, w.player, 2, "baileys necromancer set 10");
        w.player.m_21008_(InteractionHand.MAIN_HAND, requiem());
        // This untouched hoglin is the control for the drop comparison at the end of the test.
        Hoglin wild = w.spawn(EntityType.HOGLIN, 4, 0, 4);
        ShadowRemnant r = slay(w, w.player, w.spawn(EntityType.HOGLIN, 3, 0, 3));
        arise(w.player, r);
        w.server.tick(21);
        Mob body = shadows(w).get(0);

        // This health value is the baseline for the no-harm checks and for the later fall, which
        // must lower it.
        float health = body.m_21223_();
        assertFalse(body.m_6469_(body.m_269291_().onFire(), 5));
        assertFalse(body.m_6469_(body.m_269291_().m_269079_(DamageTypes.FREEZE), 2));
        // The owner attacks the shadow and the shadow is told to target the owner; neither may
        // change its health or leave the owner as its target.
        w.player.m_5706_(body);
        body.m_6710_(w.player);
        assertEquals(health, body.m_21223_(), "neither fire, freezing nor its owner hurts it");
        assertNull(body.m_5448_(), "it never targets its owner");
        // One effect instance is refused and another accepted, so only some effects are shunned.
        assertFalse(body.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100)));
        assertTrue(body.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100)));
        // The shadow is set burning, and three ticks later it must no longer be on fire.
        body.m_20254_(5);
        w.server.tick(3);
        assertFalse(body.m_6060_(), "the fire goes out");
        // The aura particle must sit at the shadow's exact x and z.
        assertTrue(w.level.particles.stream().anyMatch(p -> p.type() == ParticleTypes.f_235898_
                && p.x() == body.m_20185_() && p.z() == body.m_20189_()), "the aura");

        // Records the message count before the second player joins, so only messages sent during
        // the join are inspected below.
        int sent = ModNetwork.CHANNEL.sentMessages().size();
        ServerPlayer alex = StandInLauncher.joinPlayer(w.server, "Alex");
        List<Object> toAlex = ModNetwork.CHANNEL.sentMessages().subList(sent, ModNetwork.CHANNEL.sentMessages().size())
                .stream().filter(m -> m.player() == alex && m.message() instanceof ShadowMarkPayload).map(m -> m.message()).toList();
        assertEquals(1, toAlex.size(), "one mark, for the one shadow among the entities he starts to track");

        // Places a block at (20, -1, 20), moves the shadow 10 blocks above it with a strong
        // downward velocity, and runs one tick, so it lands within that tick.
        w.level.m_7731_(new BlockPos(20, -1, 20), Blocks.f_50069_.m_49966_(), 3);
        body.m_6034_(20.5, 10, 20.5);
        body.m_20256_(new Vec3(0, -10, 0));
        w.server.tick();
        assertTrue(body.m_21223_() < health, "a 10-block fall hurts");

        // The orb count is taken before the kills, so the later check sees exactly one new orb
        // across both deaths.
        long orbs = w.level.entities().stream().filter(e -> e instanceof ExperienceOrb).count();
        // Both mobs get the same main-hand item and the same 2.0F value for that slot, so being a
        // shadow is the only difference between them. The second player does the killing because
        // the owner's blows leave the shadow unharmed.
        for (Mob m : List.of(wild, body)) {
            m.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42411_));
            m.m_21409_(EquipmentSlot.MAINHAND, 2.0F);
            kill(alex, new ItemStack(Items.DIAMOND_SWORD), m);
            assertTrue(m.m_21224_());
        }
        assertEquals(1, w.level.entities().stream().filter(e -> e instanceof ItemEntity).count(), "only the wild one drops");
        assertEquals(orbs + 1, w.level.entities().stream().filter(e -> e instanceof ExperienceOrb).count());
    }

    @Test
    void aShadowZombieUnderWaterNeverTurnsIntoADrowned() {
        TestWorld w = TestWorld.create();
        w.player.m_21008_(InteractionHand.MAIN_HAND, requiem());
        arise(w.player, slay(w, w.player, zombie(w, 20)));
        // Fills y = 1 with water over a 25 by 25 area around the origin, covering both the shadow
        // and the wild zombie.
        for (int x = -12; x <= 12; x++) {
            for (int z = -12; z <= 12; z++) w.level.m_7731_(new BlockPos(x, 1, z), Blocks.f_49990_.m_49966_(), 3);
        }
        Mob shadow = shadows(w).get(0);
        Zombie wild = w.spawn(EntityType.ZOMBIE, -5, 0, -5);
        // After 902 ticks the wild zombie must be removed and replaced by exactly one Drowned,
        // while the shadow stays alive as a non-Drowned mob.
        w.server.tick(902);
        assertTrue(wild.m_213877_());
        assertEquals(1, w.level.entities().stream().filter(e -> e instanceof Drowned).count(), "the wild one drowned");
        assertTrue(shadow.m_6084_() && !(shadow instanceof Drowned), "the shadow stays what it was");
    }
}
