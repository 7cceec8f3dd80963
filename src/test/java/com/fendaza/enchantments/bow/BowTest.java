/*
 * Tests of the mod's bow enchantments in a fresh TestWorld per test: multishot side arrows,
 * homing, obliterate, tempest and the shortbow. Most tests call archer to place the player and
 * fill the main hand, then shoot to use, hold and release the bow, then fly or server ticks to
 * move the arrows before checking velocity, damage, pickup rules and mob health. The shortbow
 * tests start a shot with a single use call or a client right-click instead, and read the cooldown
 * the shot writes into the bow's tag.
 */
package com.fendaza.enchantments.bow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendaza.enchantments.TestWorld;
import com.fendaza.enchantments.enchantment.ModEnchantments;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

import org.junit.jupiter.api.Test;

/** B1-B5: a player draws and releases a bow (or right-clicks a Shortbow); the arrows fly and hit. */
class BowTest {
    /** The player stands at (0.5, 0, 0.5) looking along +z, holding the bow with the enchantments, 16 arrows (or none). */
    private static ItemStack archer(TestWorld w, int arrows, Object... enchantments) {
        // The fixed position, yaw 0 and pitch 0 set the straight-line path the other tests rely
        // on: with a speed of 3, the arrow's velocity is (0, 0, 3), so each tick moves it 3 blocks
        // along z.
        w.player.m_6034_(0.5, 0, 0.5);
        w.player.m_146922_(0);
        w.player.m_146926_(0);
        w.player.m_21008_(InteractionHand.MAIN_HAND, TestWorld.enchanted(Items.f_42411_, enchantments));
        // With zero arrows nothing is added, which the shortbow ammo test needs for its
        // empty-inventory case.
        if (arrows > 0) w.player.m_150109_().m_36054_(new ItemStack(Items.f_42412_, arrows));
        // The stack returned is the one just put in the main hand, so tests can read its tag and
        // its m_41773_ value after a shot.
        return w.player.m_21205_();
    }

    /** Right-click, hold 20 ticks, release: the arrows in the level. */
    private static List<AbstractArrow> shoot(TestWorld w) {
        // The use call starts the draw, 20 server ticks hold it, and m_21253_ releases it; the
        // list then holds every arrow in the level, not only the new ones.
        w.player.f_8941_.m_6261_(w.player, w.level, w.player.m_21205_(), InteractionHand.MAIN_HAND);
        w.server.tick(20);
        w.player.m_21253_();
        return arrows(w);
    }

    private static List<AbstractArrow> arrows(TestWorld w) {
        return w.level.entities().stream().filter(e -> e instanceof AbstractArrow).map(e -> (AbstractArrow) e).toList();
    }

    private static AbstractArrow main(List<AbstractArrow> arrows) {
        // The main arrow is told apart by its ALLOWED pickup, since the side arrows are
        // CREATIVE_ONLY; orElseThrow fails the test if no arrow has it.
        return arrows.stream().filter(a -> a.f_36705_ == AbstractArrow.Pickup.ALLOWED).findFirst().orElseThrow();
    }

    private static int arrowsLeft(TestWorld w) {
        // Only the stack that m_6298_ returns for the held bow is counted, not every arrow in the
        // inventory.
        return w.player.m_6298_(w.player.m_21205_()).m_41613_();
    }

    /** Ticks until the arrow has struck (stuck or gone), at most 40 ticks. */
    private static void fly(TestWorld w, AbstractArrow arrow) {
        // The 40-tick cap keeps the loop finite even when the arrow neither lands nor is removed;
        // at 3 blocks a tick that covers up to 120 blocks.
        for (int i = 0; i < 40 && !arrow.isInGround() && !arrow.m_213877_(); i++) w.server.tick();
    }

    private static <T extends Mob> T still(TestWorld w, EntityType<T> type, double x, double y, double z) {
        T mob = w.spawn(type, x, y, z);
        // The mob comes from TestWorld.spawn and has m_21557_ set to true before it is returned.
        mob.m_21557_(true);
        return mob;
    }

    @Test
    void multishotReleaseAddsTwoSideArrowsAtTenDegrees() {
        TestWorld w = TestWorld.create();
        archer(w, 16, ModEnchantments.MULTISHOT.get(), 1);
        List<AbstractArrow> arrows = shoot(w);
        // Three arrows appear while only one leaves the stack, 16 to 15, so the two side arrows
        // cost nothing.
        assertEquals(3, arrows.size());
        assertEquals(15, arrowsLeft(w), "one arrow used");
        assertEquals(0, main(arrows).m_20184_().m_82546_(new Vec3(0, 0, 3)).m_82553_(), 1e-6);
        // A side arrow is the main velocity of 3 turned 10 degrees: its z part is 3 × cos 10° ≈
        // 2.954 and its x part is ±3 × sin 10° ≈ 0.521.
        double sin = 3.0 * Math.sin(Math.toRadians(10)), cos = 3.0 * Math.cos(Math.toRadians(10));
        double sumX = 0;
        for (AbstractArrow side : arrows) {
            if (side == main(arrows)) continue;
            assertEquals(cos, side.m_20184_().f_82481_, 1e-6);
            assertEquals(sin, Math.abs(side.m_20184_().f_82479_), 1e-6);
            assertEquals(AbstractArrow.Pickup.CREATIVE_ONLY, side.f_36705_);
            assertEquals(w.player, side.m_19749_());
            sumX += side.m_20184_().f_82479_;
        }
        // The x parts cancel to zero only if one side arrow goes left and the other right with
        // equal size; two arrows on the same side would sum to about ±1.04.
        assertEquals(0, sumX, 1e-9, "one each side");
    }

    @Test
    void multishotSideArrowsAreNotSteeredByHoming() {
        TestWorld w = TestWorld.create();
        archer(w, 16, ModEnchantments.MULTISHOT.get(), 1, ModEnchantments.HOMING.get(), 1);
        still(w, EntityType.ZOMBIE, 6.5, 0, 12.5);
        List<AbstractArrow> arrows = shoot(w);
        // The velocities are captured right after release, so after the one extra tick only the
        // main arrow may differ; the loop's index 0 to 2 assumes exactly three arrows.
        List<Vec3> before = arrows.stream().map(AbstractArrow::m_20184_).toList();
        w.server.tick();
        for (int i = 0; i < 3; i++) {
            if (arrows.get(i) == main(arrows)) assertTrue(arrows.get(i).m_20184_().f_82479_ > 0.5, "main arrow steered");
            else assertEquals(before.get(i), arrows.get(i).m_20184_());
        }
    }

    @Test
    void obliterateArrowHitsHardAndBlastsNearbyMobsByDistance() {
        TestWorld w = TestWorld.create();
        archer(w, 16, ModEnchantments.OBLITERATE.get(), 1);
        // A wall 7 wide (x −3 to 3) and 4 high stands at z 10, so the straight arrow stops there;
        // a changed flag of 3 or a wall moved back would change where it lands.
        for (int y = 0; y < 4; y++) for (int x = -3; x <= 3; x++) w.level.m_7731_(new BlockPos(x, y, 10), Blocks.f_50069_.m_49966_(), 3);
        double ay = w.player.m_20188_() - 0.1;
        // Flying 3 a tick from z 0.5, the arrow strikes the wall from (0.5, ay, 9.5).
        Skeleton near = still(w, EntityType.SKELETON, 1.5, ay, 9.5), far = still(w, EntityType.SKELETON, -1.5, ay, 9.5);
        // Seen from the impact at (0.5, ay, 9.5), near is 1 block away, far is 2 and out is 4.2;
        // the expected damage falls from 6 to 4 to none, and each skeleton starts at 20 health.
        Skeleton out = still(w, EntityType.SKELETON, 4.7, ay, 9.5);
        AbstractArrow arrow = shoot(w).get(0);
        // The arrow already carries the obliterate damage of 7.5 when released, before it has hit
        // anything.
        assertEquals(7.5, arrow.m_36789_(), 1e-9);
        fly(w, arrow);
        assertTrue(arrow.isInGround());
        assertEquals(20 - 6, near.m_21223_(), 1e-4);
        assertEquals(20 - 4, far.m_21223_(), 1e-4);
        assertTrue(near.m_20184_().f_82479_ > 1.9 && far.m_20184_().f_82479_ < -1.9, "pushed away");
        assertEquals(20, out.m_21223_(), 1e-4);
        // Posting the join event again makes the boost run a second time; damage must stay 7.5,
        // not grow, so the boost has to be applied once per arrow.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(arrow, w.level, true));   // its chunk reloads
        assertEquals(7.5, arrow.m_36789_(), 1e-9, "boosted once");
    }

    @Test
    void tempestStrikesLightningWhereTheArrowHitsAndPushesMobsAway() {
        TestWorld w = TestWorld.create();
        archer(w, 16, ModEnchantments.TEMPEST.get(), 1);
        // The target stands on the arrow's line at z 12.5; the other zombie stands 2 blocks to the
        // side at z 10.5, near the path but not on it.
        Zombie target = still(w, EntityType.ZOMBIE, 0.5, 0, 12.5), aside = still(w, EntityType.ZOMBIE, 2.5, 0, 10.5);
        AbstractArrow arrow = shoot(w).get(0);
        fly(w, arrow);
        assertTrue(arrow.m_213877_(), "hit the target");
        List<LightningBolt> bolts = w.level.entities().stream().filter(e -> e instanceof LightningBolt).map(e -> (LightningBolt) e).toList();
        assertEquals(1, bolts.size());
        assertFalse(bolts.get(0).isVisualOnly());
        // The bolt lands at the arrow's last tick position on its path from z 0.5 (3.5, 6.5, 9.5),
        // not at the zombie's z of 12.5.
        assertEquals(new Vec3(0.5, w.player.m_20188_() - 0.1, 9.5), bolts.get(0).m_20182_());
        assertTrue(target.m_20184_().f_82481_ > 4, "pushed on: " + target.m_20184_());
        assertTrue(aside.m_20184_().f_82479_ > 2, "pushed aside: " + aside.m_20184_());
        // The sideways push comes with an upward part of exactly 0.5.
        assertEquals(0.5, aside.m_20184_().f_82480_, 1e-9);
    }

    @Test
    void homingArrowTurnsTowardNearestEnemyWithin32() {
        TestWorld w = TestWorld.create();
        archer(w, 16, ModEnchantments.HOMING.get(), 1);
        // From the player at (0.5, 0.5) the zombie at x 8.5 is about 14.4 blocks away and the one
        // at −12.5 about 17.7, so the nearer one lies on the +x side.
        still(w, EntityType.ZOMBIE, 8.5, 0, 12.5);
        still(w, EntityType.ZOMBIE, -12.5, 0, 12.5);
        AbstractArrow arrow = shoot(w).get(0);
        w.server.tick();
        assertTrue(arrow.m_20184_().f_82479_ > 0.5, "turned toward the nearer one: " + arrow.m_20184_());
        // Steering turns the velocity without changing its length, which stays 3.
        assertEquals(3.0, arrow.m_20184_().m_82553_(), 1e-6);
        Vec3 afterFirstTurn = arrow.m_20184_();
        w.server.tick();
        assertTrue(arrow.m_20184_().f_82479_ > afterFirstTurn.f_82479_, "keeps steering: " + arrow.m_20184_());

        TestWorld far = TestWorld.create();
        archer(far, 16, ModEnchantments.HOMING.get(), 1);
        // This zombie is 40 blocks away, past the 32 the test name gives, so the arrow keeps
        // exactly (0, 0, 3).
        still(far, EntityType.ZOMBIE, 40.5, 0, 0.5);
        AbstractArrow straight = shoot(far).get(0);
        far.server.tick();
        assertEquals(0, straight.m_20184_().m_82546_(new Vec3(0, 0, 3)).m_82553_(), 1e-6);
    }

    @Test
    void shortbowFiresOnRightClickAndNotAgainWithinEightTicks() {
        TestWorld w = TestWorld.create();
        ItemStack bow = archer(w, 16, ModEnchantments.SHORTBOW.get(), 1, Enchantments.f_44988_, 2);
        // The client player gets a copy of the bow and its own 16 arrows; the right-click starts
        // on the client, while the arrow and the checks on cooldown and stack belong to the server
        // world.
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        local.m_21008_(InteractionHand.MAIN_HAND, bow.m_41777_());
        local.m_150109_().m_36054_(new ItemStack(Items.f_42412_, 16));
        Minecraft.m_91087_().rightClickAir();
        assertEquals(1, arrows(w).size());
        assertFalse(w.player.m_6117_() || local.m_6117_(), "no draw on either side");
        AbstractArrow arrow = arrows(w).get(0);
        // With the extra vanilla enchantment at level 2 the shortbow arrow's damage reads 3.5, and
        // its speed is 3 like a fully drawn shot.
        assertEquals(3.5, arrow.m_36789_(), 1e-9);
        assertEquals(3.0, arrow.m_20184_().m_82553_(), 1e-6);
        assertEquals(15, arrowsLeft(w));
        assertEquals(1, bow.m_41773_());
        // The cooldown is stored as an absolute game time, now plus 8, under "Shortbow" inside the
        // "SampleCooldowns" tag.
        assertEquals(w.level.m_46467_() + 8, bow.m_41783_().m_128469_("SampleCooldowns").m_128454_("Shortbow"));
        // After 7 ticks a use fires nothing; one more tick reaches the stored time, and the next
        // use fires the second arrow.
        w.server.tick(7);
        w.player.f_8941_.m_6261_(w.player, w.level, bow, InteractionHand.MAIN_HAND);
        assertEquals(1, arrows(w).size());
        w.server.tick();
        w.player.f_8941_.m_6261_(w.player, w.level, bow, InteractionHand.MAIN_HAND);
        assertEquals(2, arrows(w).size());
    }

    @Test
    void shortbowNeedsAmmoUnlessInfiniteAndHonoursPunchAndFlame() {
        TestWorld w = TestWorld.create();
        ItemStack bow = archer(w, 0, ModEnchantments.SHORTBOW.get(), 1);
        w.player.f_8941_.m_6261_(w.player, w.level, bow, InteractionHand.MAIN_HAND);
        assertTrue(arrows(w).isEmpty());
        // A use with no ammo writes no cooldown, so the next shot is not delayed by a failed one.
        assertFalse(bow.m_41783_().m_128441_("SampleCooldowns"), "no cooldown without a shot");
        assertFalse(w.player.m_6117_());

        // With three more vanilla enchantments the same empty inventory fires, and the free arrow
        // is CREATIVE_ONLY, has knockback 2 and is on fire.
        bow = archer(w, 0, ModEnchantments.SHORTBOW.get(), 1, Enchantments.f_44952_, 1, Enchantments.f_44989_, 2, Enchantments.f_44990_, 1);
        w.player.f_8941_.m_6261_(w.player, w.level, bow, InteractionHand.MAIN_HAND);
        AbstractArrow arrow = arrows(w).get(0);
        assertEquals(AbstractArrow.Pickup.CREATIVE_ONLY, arrow.f_36705_);
        assertEquals(2, arrow.getKnockback());
        assertTrue(arrow.m_6060_(), "on fire");

        w.player.m_150109_().m_36054_(new ItemStack(Items.f_42737_, 2));   // Infinity frees plain arrows only
        // Eight ticks let the cooldown from the previous shot run out before the next use.
        w.server.tick(8);
        w.player.f_8941_.m_6261_(w.player, w.level, bow, InteractionHand.MAIN_HAND);
        assertEquals(1, arrowsLeft(w), "a spectral arrow used");
        // The arrow taken from the inventory may be picked up, unlike the free arrow at index 0.
        assertEquals(AbstractArrow.Pickup.ALLOWED, arrows(w).get(1).f_36705_);
    }
}
