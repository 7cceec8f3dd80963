/*
 * Exercises the armour and weapon enchantments whose effects lie outside the core melee formula:
 * Plunder's doubled drops, Eternal repair and keep-on-death, Zephyr flight and fall immunity, Lava
 * Walker's timed crust and fire guard, attribute bonuses from Swiftness, Vitality, Mirage and
 * Deepward, Mirage's dodge chance, Sculkbane and Shatter extra damage, Deepward and corrupted-set
 * damage cuts, Silence, and the set's refusal of Darkness. Each test builds a fresh TestWorld,
 * equips stacks made by piece or sword, and advances w.server.tick so tick-driven effects run; hit
 * reads melee damage as health lost, and drops gathers item entities within three blocks of a
 * point.
 */
package com.fendaza.enchantments.melee;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import com.fendaza.enchantments.TestWorld;
import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ArmourTest {
    /**
     * Slot order head to feet; loops use it to put one piece in each armour slot.
     */
    private static final EquipmentSlot[] ARMOUR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /** A corrupted armour piece for the slot, with the given (enchantment, level) pairs. */
    private static ItemStack piece(EquipmentSlot slot, Object... enchantments) {
        // Any slot but the three named, hands included, falls through to the boots.
        Item item = switch (slot) {
            case HEAD -> ModItems.CORRUPTED_HELMET.get();
            case CHEST -> ModItems.CORRUPTED_CHESTPLATE.get();
            case LEGS -> ModItems.CORRUPTED_LEGGINGS.get();
            default -> ModItems.CORRUPTED_BOOTS.get();
        };
        return TestWorld.enchanted(item, enchantments);
    }

    private static ItemStack sword(Enchantment ench) {
        return TestWorld.enchanted(Items.DIAMOND_SWORD, ench, 1);
    }

    /** Health lost by the target to one melee hit of the player. */
    private static float hit(TestWorld w, LivingEntity target) {
        // Taken as a health difference across one attack, so only what reaches health counts.
        float before = target.m_21223_();
        w.player.m_5706_(target);
        return before - target.m_21223_();
    }

    private static Zombie bareZombie(TestWorld w) {
        Zombie z = w.spawn(EntityType.ZOMBIE, 2, 0, 0);
        // Sets one attribute's base to 0 so the bare zombie's expected loss is exact.
        z.m_21051_(Attributes.f_22284_).m_22100_(0.0);
        return z;
    }

    private static List<ItemEntity> drops(TestWorld w, Vec3 at) {
        // A box grown by 3 blocks each way around a single point.
        return w.level.m_45976_(ItemEntity.class, new AABB(at, at).m_82400_(3));
    }

    @Test
    void plunderDoublesTheKillersDropsUpToTheStackLimit() {
        TestWorld w = TestWorld.create();
        // The zombies are 40 blocks apart, so each drops call sees only its own zombie's items.
        Zombie plain = w.spawn(EntityType.ZOMBIE, 20, 0, 0), looted = w.spawn(EntityType.ZOMBIE, -20, 0, 0);
        for (Zombie z : List.of(plain, looted)) {
            z.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_INGOT, 3));
            z.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.STONE, 40));
            // A chance of 2.0 for both hand slots makes the held stacks drop every time, and 0.5
            // health lets one hit kill.
            z.m_21409_(EquipmentSlot.MAINHAND, 2.0F);
            z.m_21409_(EquipmentSlot.OFFHAND, 2.0F);
            z.m_21153_(0.5F);
        }
        w.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_SWORD));
        w.player.m_5706_(plain);
        w.player.m_21008_(InteractionHand.MAIN_HAND, sword(ModEnchantments.PLUNDER.get()));
        w.player.m_5706_(looted);

        assertEquals(List.of(3, 40), drops(w, plain.m_20182_()).stream().map(i -> i.m_32055_().m_41613_()).sorted().toList());
        // Plunder doubles 3 iron to 6, but 40 stone doubled is 80, held to the stack limit of 64.
        assertEquals(List.of(6, 64), drops(w, looted.m_20182_()).stream().map(i -> i.m_32055_().m_41613_()).sorted().toList());
    }

    @Test
    void eternalItemsAreRepairedAndSurviveDeath() {
        TestWorld w = TestWorld.create();
        ItemStack blade = sword(ModEnchantments.ETERNAL.get());
        ItemStack pick = TestWorld.enchanted(Items.DIAMOND_PICKAXE, Enchantments.f_44986_, 5);
        w.player.m_21008_(InteractionHand.MAIN_HAND, blade);
        w.player.m_150109_().m_36054_(pick);
        w.player.m_150109_().m_36054_(new ItemStack(Items.STONE, 5));
        // Damage 300 on the held blade; one tick of Eternal brings it back to 0.
        blade.m_41721_(300);
        w.server.tick();
        assertEquals(0, blade.m_41773_(), "equipped Eternal blade repaired");

        // 1000 damage kills outright; afterwards only the plain stone lies near the body.
        w.player.m_6469_(w.level.m_269111_().m_269425_(), 1000.0F);
        assertTrue(w.player.m_21224_());
        List<ItemEntity> dropped = drops(w, w.player.m_20182_());
        assertEquals(List.of(Items.STONE), dropped.stream().map(i -> i.m_32055_().m_41720_()).toList());

        // The player list returns a new player object after the death; its main inventory must
        // hold the sword and the pickaxe in that order, and no stone.
        ServerPlayer fresh = w.server.m_6846_().m_11236_(w.player, false);
        List<Item> kept = Arrays.stream(fresh.m_150109_().f_35974_).filter(s -> !s.m_41619_()).map(ItemStack::m_41720_).toList();
        assertEquals(List.of(Items.DIAMOND_SWORD, Items.DIAMOND_PICKAXE), kept);
    }

    @Test
    void zephyrBootsGiveFlightAndCancelFallDamage() {
        TestWorld w = TestWorld.create();
        ServerPlayer p = w.player;
        w.level.m_7731_(new BlockPos(0, -1, 0), Blocks.f_50069_.m_49966_(), 3);
        // Each fall starts 10 blocks above the stone block with a downward speed of 10 and is
        // settled within one tick.
        Runnable fall = () -> {
            p.m_6034_(0.5, 10, 0.5);
            p.m_20256_(new Vec3(0, -10, 0));
            w.server.tick();
        };
        fall.run();
        assertEquals(13.0F, p.m_21223_(), "plain boots: 7 fall damage");

        p.m_21153_(20.0F);
        p.m_8061_(EquipmentSlot.FEET, piece(EquipmentSlot.FEET, ModEnchantments.ZEPHYR.get(), 1));
        fall.run();
        assertEquals(20.0F, p.m_21223_(), "fall with Zephyr boots");
        assertTrue(p.m_150110_().f_35936_, "may fly while worn");

        // The player is marked as flying before the boots come off, so the check proves both the
        // permission and the flying state are cleared.
        p.m_150110_().f_35935_ = true;
        p.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
        w.server.tick();
        assertFalse(p.m_150110_().f_35936_ || p.m_150110_().f_35935_, "flight taken when removed");

        // With no boots worn, creative mode's flight permission is left as the game sets it.
        p.m_143403_(GameType.CREATIVE);
        w.server.tick();
        assertTrue(p.m_150110_().f_35936_, "creative flight left alone");
    }

    @Test
    void lavaWalkerCrustsLavaForSixtyTicksAndBlocksFire() {
        TestWorld w = TestWorld.create();
        // Lava under the player, at the corner (2, -2) of the 5x5 around it, and at x = 3 just
        // outside.
        BlockPos under = new BlockPos(0, -1, 0), corner = new BlockPos(2, -1, -2), far = new BlockPos(3, -1, 0);
        for (BlockPos pos : List.of(under, corner, far)) w.level.m_7731_(pos, Blocks.f_49991_.m_49966_(), 3);
        w.player.m_8061_(EquipmentSlot.FEET, piece(EquipmentSlot.FEET, ModEnchantments.LAVA_WALKER.get(), 1));
        // Five ticks for the boots to crust the lava.
        w.server.tick(5);
        assertTrue(w.level.m_8055_(under).m_60713_(Blocks.f_50450_));
        assertTrue(w.level.m_8055_(corner).m_60713_(Blocks.f_50450_));
        assertTrue(w.level.m_8055_(far).m_60713_(Blocks.f_49991_), "outside the 5x5");

        // 30 blocks away the crust is no longer renewed: it stays for the next 55 ticks and is
        // lava again 5 ticks later.
        w.player.m_6021_(30.5, 0, 0.5);
        w.server.tick(55);
        assertTrue(w.level.m_8055_(under).m_60713_(Blocks.f_50450_), "still crust before 60 ticks");
        w.server.tick(5);
        assertTrue(w.level.m_8055_(under).m_60713_(Blocks.f_49991_), "lava again after 60 ticks");

        // Sets the player burning; 60 ticks later health is still the full 20 while the boots are
        // worn, and drops once they are off.
        w.player.m_20254_(3);
        w.server.tick(60);
        assertEquals(20.0F, w.player.m_21223_(), "burning with Lava Walker boots");
        w.player.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
        w.player.m_20254_(3);
        w.server.tick(60);
        assertTrue(w.player.m_21223_() < 20.0F, "burning without them");
    }

    @Test
    void swiftnessAndVitalityFollowTheArmourWorn() {
        TestWorld w = TestWorld.create();
        ServerPlayer p = w.player;
        p.m_8061_(EquipmentSlot.FEET, piece(EquipmentSlot.FEET, ModEnchantments.SWIFTNESS.get(), 2, ModEnchantments.VITALITY.get(), 1));
        p.m_8061_(EquipmentSlot.HEAD, piece(EquipmentSlot.HEAD, ModEnchantments.VITALITY.get(), 2));
        w.server.tick(20);
        assertEquals(0.13, p.m_21133_(Attributes.f_22279_), 1e-9);
        assertEquals(26.0F, p.m_21233_());

        p.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
        w.server.tick(20);
        // Without the boots speed is back at 0.1 and max health is 24 from the helmet's Vitality
        // II alone.
        assertEquals(0.1, p.m_21133_(Attributes.f_22279_), 1e-9);
        assertEquals(24.0F, p.m_21233_());
    }

    @Test
    void mirageSpeedsUpAndDodgesAttacks() {
        TestWorld w = TestWorld.create();
        ServerPlayer p = w.player;
        for (int i = 0; i < 3; i++) p.m_8061_(ARMOUR[i], piece(ARMOUR[i], ModEnchantments.MIRAGE.get(), 1));
        w.server.tick();
        // Mirage on three pieces multiplies the two attribute bases, 0.1 by 1.18 and 4.0 by 1.15.
        assertEquals(0.1 * 1.18, p.m_21133_(Attributes.f_22279_), 1e-9);
        assertEquals(4.0 * 1.15, p.m_21133_(Attributes.f_22283_), 1e-9);

        Zombie z = w.spawn(EntityType.ZOMBIE, 1, 0, 0);
        int dodged = 0;
        // 400 zombie attacks with health refilled before each; a false return counts as a dodge.
        // 15 % of 400 is 60, and the 30..95 bounds leave room for chance.
        for (int i = 0; i < 400; i++) {
            p.m_21153_(20.0F);
            if (!z.m_7327_(p)) dodged++;
        }
        assertTrue(dodged > 30 && dodged < 95, "15 % of 400 dodged, got " + dodged);

        DamageSource kill = w.level.m_269111_().m_269079_(DamageTypes.GENERIC_KILL);
        // Generic-kill damage is accepted on every one of 200 tries, even at amount 0, so the
        // dodge never applies to it.
        for (int i = 0; i < 200; i++) assertTrue(p.m_6469_(kill, 0.0F), "invulnerability-bypassing damage never dodged");
    }

    @Test
    void sculkbaneAddsItsLevelAndMoreInTheDeepDark() {
        TestWorld w = TestWorld.create();
        w.player.m_21008_(InteractionHand.MAIN_HAND, TestWorld.enchanted(Items.DIAMOND_SWORD, ModEnchantments.SCULKBANE.get(), 2));
        // Base hit 1 plus Sculkbane level 2 gives 3 against an ordinary zombie.
        assertEquals(3.0F, hit(w, bareZombie(w)), 1e-4, "1 + 2 in the overworld");
        Warden warden = w.spawn(EntityType.WARDEN, 2, 0, 0);
        // A warden counts as a deep-dark mob: 1 + 2 + 12 = 15.
        assertEquals(15.0F, hit(w, warden), 1e-4, "+12 against a deep-dark mob");
        // Once the biome at the player's position is deep_dark, even a bare zombie takes the extra
        // 12.
        w.level.setBiome(w.player.m_20183_(), new ResourceLocation("deep_dark"));
        assertEquals(15.0F, hit(w, bareZombie(w)), 1e-4, "+12 when the attacker stands in the deep dark");
    }

    @Test
    void deepwardReducesDamageAndTheCorruptedSetStopsSonicBooms() {
        TestWorld w = TestWorld.create();
        ServerPlayer p = w.player;
        Warden warden = w.spawn(EntityType.WARDEN, 3, 0, 0);
        p.m_8061_(EquipmentSlot.HEAD, piece(EquipmentSlot.HEAD, ModEnchantments.DEEPWARD.get(), 2));
        p.m_8061_(EquipmentSlot.FEET, piece(EquipmentSlot.FEET, ModEnchantments.DEEPWARD.get(), 2));
        var sources = w.level.m_269111_();
        // Deepward II on two pieces makes 4 levels, 5 % each: 10 damage cut by 20 % is 8, leaving
        // 12 health.
        p.m_6469_(sources.m_269425_(), 10.0F);
        assertEquals(12.0F, p.m_21223_(), 1e-4, "4 levels: 20 % off");
        p.m_21153_(20.0F);
        // Magic damage caused by the warden is cut by 30 %: 7 taken, 13 left.
        p.m_6469_(sources.m_269079_(DamageTypes.MAGIC, warden, warden), 10.0F);
        assertEquals(13.0F, p.m_21223_(), 1e-4, "caused by a deep-dark mob: 30 % off");
        w.server.tick(20);
        // After a tick applies it, toughness is 4 levels x 0.5 = 2.0.
        assertEquals(2.0, p.m_21133_(Attributes.f_22285_), 1e-9, "toughness +0.5 per level");

        // Bare pieces replace the Deepward ones, so the cut below comes from the set alone: 10
        // less 10 % is 9, leaving 11.
        for (EquipmentSlot slot : ARMOUR) p.m_8061_(slot, piece(slot));
        p.m_21153_(20.0F);
        p.m_6469_(sources.m_269079_(DamageTypes.MAGIC, warden, warden), 10.0F);
        assertEquals(11.0F, p.m_21223_(), 1e-4, "full corrupted set when deep: 10 % off");
        // Sonic-boom damage from the warden takes nothing while the set is worn.
        p.m_6469_(sources.m_269079_(DamageTypes.f_268679_, warden, warden), 10.0F);
        assertEquals(11.0F, p.m_21223_(), 1e-4, "sonic boom negated");
        w.server.tick(20);
        assertEquals(0.0, p.m_21133_(Attributes.f_22285_), 1e-9, "toughness gone with Deepward");
    }

    @Test
    void shatterHitsHardInTheDeepAndSilenceMutesTheWearer() {
        TestWorld w = TestWorld.create();
        w.player.m_21008_(InteractionHand.MAIN_HAND, sword(ModEnchantments.SHATTER.get()));
        // Shatter adds 4 to the base 1; against a warden another 45 makes 50.
        assertEquals(5.0F, hit(w, bareZombie(w)), 1e-4, "1 + 4");
        assertEquals(50.0F, hit(w, w.spawn(EntityType.WARDEN, 2, 0, 0)), 1e-4, "1 + 4 + 45 against a warden");

        // Two stone blocks are broken in turn, the first with Silence on the chest and the second
        // without; the level's game-event log tells them apart.
        BlockPos a = new BlockPos(1, 0, 1), b = new BlockPos(1, 0, 2);
        w.level.m_7731_(a, Blocks.f_50069_.m_49966_(), 3);
        w.level.m_7731_(b, Blocks.f_50069_.m_49966_(), 3);
        w.player.m_8061_(EquipmentSlot.CHEST, piece(EquipmentSlot.CHEST, ModEnchantments.SILENCE.get(), 1));
        assertTrue(w.player.f_8941_.m_9280_(a));
        assertTrue(w.level.gameEvents.stream().noneMatch(e -> e.event() == GameEvent.BLOCK_DESTROY), "silenced break");
        w.player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        assertTrue(w.player.f_8941_.m_9280_(b));
        // The log is never cleared, but the first break left no event, so a match here comes from
        // the second break.
        assertTrue(w.level.gameEvents.stream().anyMatch(e -> e.event() == GameEvent.BLOCK_DESTROY), "heard without Silence");
    }

    @Test
    void fullCorruptedSetSpeedsUpAndDeniesDarkness() {
        TestWorld w = TestWorld.create();
        ServerPlayer p = w.player;
        for (EquipmentSlot slot : ARMOUR) p.m_8061_(slot, piece(slot));
        w.server.tick();
        // With the full set the speed base of 0.1 becomes 0.11.
        assertEquals(0.11, p.m_21133_(Attributes.f_22279_), 1e-6);
        // Darkness is refused outright while the set is worn, while another effect is still
        // accepted.
        assertFalse(p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 200)));
        assertTrue(p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 200)), "other effects still apply");

        // A stone item in the head slot breaks the set; after a tick the speed bonus is gone and
        // Darkness is accepted and present.
        p.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.STONE));
        w.server.tick();
        assertEquals(0.1, p.m_21133_(Attributes.f_22279_), 1e-9);
        assertTrue(p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 200)));
        assertNotNull(p.m_21124_(MobEffects.f_216964_));
    }
}
