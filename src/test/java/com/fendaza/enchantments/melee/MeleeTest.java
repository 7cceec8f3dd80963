/*
 * Sends player and mob melee hits through the normal hurt path and checks the mod's combat
 * enchantments by the exact health they remove: Execute and Resonance, Venom, Wither Touch,
 * Frostbite, Shockwave, Retribution, Lightning Strike, Vampiric, Aegis, Immortal, Protection past
 * level IV, Umbra and Requiem, plus the /enchant window for ultimates. Targets are mostly hoglins,
 * 40 health by default or 500 through hit, so single attacks never kill them; damageTypes collects
 * each damage event's message id so bleed or wither ticks can be told from the hit. Timed effects
 * are advanced with w.server.tick, and netherHoglin checks that timed slows are also lifted in
 * another level.
 */
package com.fendaza.enchantments.melee;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendaza.enchantments.TestWorld;
import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.item.ModItems;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;

import org.junit.jupiter.api.Test;

/** M1-M10: a player's melee hit (or a mob's) through the hurt pipeline, and the /enchant window of the ultimates. */
class MeleeTest {
    private static final EquipmentSlot[] ARMOUR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private static ItemStack sword(Enchantment ench, int level) {
        return TestWorld.enchanted(Items.DIAMOND_SWORD, ench, level);
    }

    /** The corrupted piece for armour slot i (0 head .. 3 feet) with the given enchantments. */
    private static ItemStack piece(int i, Object... enchantments) {
        // Index 0..3 picks a supplier in head-to-feet order; it is resolved only after indexing.
        Item item = List.of(ModItems.CORRUPTED_HELMET, ModItems.CORRUPTED_CHESTPLATE, ModItems.CORRUPTED_LEGGINGS,
                ModItems.CORRUPTED_BOOTS).get(i).get();
        return TestWorld.enchanted(item, enchantments);
    }

    /** The player, with the weapon and this base attack, hits a fresh 500-health hoglin wearing the pieces (by slot, null = none); its health loss. */
    private static float hit(TestWorld w, ItemStack weapon, double attack, ItemStack... armour) {
        Hoglin h = w.spawn(EntityType.HOGLIN, 2, 0, 0);
        // Max health is raised first so the 500 set next is kept rather than clamped to the old
        // maximum.
        h.m_21051_(Attributes.f_22276_).m_22100_(500);
        h.m_21153_(500);
        for (int i = 0; i < armour.length; i++) if (armour[i] != null) h.m_8061_(ARMOUR[i], armour[i]);
        // The player's base attack is overwritten here and stays at this value for later hits in
        // the same test.
        w.player.m_21051_(Attributes.f_22281_).m_22100_(attack);
        w.player.m_21008_(InteractionHand.MAIN_HAND, weapon);
        w.player.m_5706_(h);
        return 500 - h.m_21223_();
    }

    /** Message ids of the damage the entity takes from now on. */
    private static List<String> damageTypes(LivingEntity e) {
        List<String> ids = new ArrayList<>();
        // The listener stays on the global event bus for the rest of the run and keeps adding to
        // this list; it filters by entity identity only, so each test passes a freshly spawned
        // entity.
        MinecraftForge.EVENT_BUS.addListener((LivingDamageEvent ev) -> {
            if (ev.getEntity() == e) ids.add(ev.getSource().m_19385_());
        });
        return ids;
    }

    @Test
    void executeFinishesWeakZombieThroughAbsorption() {
        TestWorld w = TestWorld.create();
        Zombie z = w.spawn(EntityType.ZOMBIE, 1, 0, 0);
        // 3 health behind 150 absorption: an ordinary sword hit could not reach health, so the
        // kill shows Execute finishing through absorption.
        z.m_21153_(3.0F);
        z.m_7911_(150.0F);
        w.player.m_21008_(InteractionHand.MAIN_HAND, sword(ModEnchantments.EXECUTE.get(), 1));
        w.player.m_5706_(z);
        assertTrue(z.m_21224_(), "dead, health " + z.m_21223_());
    }

    @Test
    void executeRaisesHitAndBleeds() {
        TestWorld w = TestWorld.create();
        Hoglin h = w.spawn(EntityType.HOGLIN, 2, 0, 0);
        List<String> types = damageTypes(h);
        w.player.m_21008_(InteractionHand.MAIN_HAND, sword(ModEnchantments.EXECUTE.get(), 1));
        w.player.m_5706_(h);
        // Hoglin at 40 health; the hit of 1 + 4 is raised by 1.2 to 6, leaving 34.
        assertEquals(34.0F, h.m_21223_(), 1e-4, "(1 + 4) x 1.2");
        w.server.tick();
        // The first bleed lands on the next tick for 2.
        assertEquals(32.0F, h.m_21223_(), 1e-4);
        w.server.tick(80);
        // Two more bleeds in 80 ticks: 32 - 4 = 28, three magic ticks in all after the player's
        // hit.
        assertEquals(28.0F, h.m_21223_(), 1e-4, "3 bleeds of 2");
        assertEquals(List.of("player", "magic", "magic", "magic"), types);
    }

    @Test
    void executeThresholdIsOneFifthOfMaxHealthAndResonanceCounts() {
        TestWorld w = TestWorld.create();
        w.player.m_21008_(InteractionHand.MAIN_HAND, sword(ModEnchantments.RESONANCE.get(), 1));
        // 8.0 is exactly 20 % of the hoglin's 40 max health and is executed; 8.5 is just above the
        // threshold. Resonance is the only enchantment on the sword.
        for (float health : new float[]{8.0F, 8.5F}) {
            Hoglin h = w.spawn(EntityType.HOGLIN, 2, 0, 0);
            h.m_21153_(health);
            h.m_7911_(10.0F);
            w.player.m_5706_(h);
            if (health == 8.0F) {
                assertTrue(h.m_21224_(), "20 % of 40: executed");
            } else {
                assertEquals(8.5F, h.m_21223_(), 1e-4);
                // At 8.5 the hit is soaked by the 10 absorption: 6 taken leaves 4, and health is
                // unchanged.
                assertEquals(4.0F, h.m_6103_(), 1e-4, "6 taken by absorption");
            }
        }
    }

    @Test
    void venomAndWitherTouchDamageOverTimeByLevel() {
        TestWorld w = TestWorld.create();
        // Health lost to damage over time within 50 ticks, for Venom I, II and III.
        float[] dot = {2.0F, 3.0F, 8.0F};
        for (int lvl = 1; lvl <= 3; lvl++) {
            Hoglin h = w.spawn(EntityType.HOGLIN, 2, 0, 0);
            List<String> types = damageTypes(h);
            w.player.m_21008_(InteractionHand.MAIN_HAND, sword(ModEnchantments.VENOM.get(), lvl));
            w.player.m_5706_(h);
            w.server.tick(50);
            // 39 is 40 less the 1-point hit; the remainder is venom.
            assertEquals(39.0F - dot[lvl - 1], h.m_21223_(), 1e-4, "venom " + lvl);
            // Damage ids in first-seen order without repeats: the hit, then magic ticks only.
            assertEquals(List.of("player", "magic"), List.copyOf(new LinkedHashSet<>(types)));
        }
        Hoglin h = w.spawn(EntityType.HOGLIN, 2, 0, 0);
        List<String> types = damageTypes(h);
        w.player.m_21008_(InteractionHand.MAIN_HAND, sword(ModEnchantments.WITHER_TOUCH.get(), 3));
        w.player.m_5706_(h);
        // Wither Touch III: 39 after the hit, two wither ticks of 2.0 in 11 ticks give 35, two
        // more by 51 ticks give 31, four wither events in all.
        w.server.tick(11);
        assertEquals(35.0F, h.m_21223_(), 1e-4, "2 of 2.0 in the first 11 ticks");
        w.server.tick(40);
        assertEquals(31.0F, h.m_21223_(), 1e-4);
        assertEquals(List.of("player", "wither", "wither", "wither", "wither"), types);
    }

    @Test
    void frostbiteSlowsForItsTimeThenLifts() {
        TestWorld w = TestWorld.create();
        double[] speed = {0.3 * 0.75, 0.3 * 0.6};
        int[] ticks = {20, 30};
        for (int lvl = 1; lvl <= 2; lvl++) {
            Hoglin h = w.spawn(EntityType.HOGLIN, 2, 0, 0);
            w.player.m_21008_(InteractionHand.MAIN_HAND, sword(ModEnchantments.FROSTBITE.get(), lvl));
            w.player.m_5706_(h);
            // One tick before the end the slow still holds; the next tick lifts it.
            w.server.tick(ticks[lvl - 1] - 1);
            assertEquals(speed[lvl - 1], h.m_21133_(Attributes.f_22279_), 1e-9, "frostbite " + lvl);
            w.server.tick();
            assertEquals(0.3, h.m_21133_(Attributes.f_22279_), 1e-9);
        }
        Hoglin h = netherHoglin(w);   // the overworld ticks first and must leave it to the nether's tick
        w.player.m_5706_(h);
        w.server.tick(30);
        assertEquals(0.3, h.m_21133_(Attributes.f_22279_), 1e-9, "lifted in the nether");
    }

    /** Moves the player to the nether and spawns a hoglin beside it there. */
    private static Hoglin netherHoglin(TestWorld w) {
        ServerLevel nether = w.server.m_129880_(Level.f_46429_);
        // The player is moved into the nether so it can reach the hoglin spawned there.
        w.player.m_8999_(nether, 0.5, 0, 0.5, 0, 0);
        Hoglin h = EntityType.HOGLIN.m_20615_(nether);
        h.m_6034_(2, 0, 0);
        nether.m_7967_(h);
        return h;
    }

    @Test
    void shockwavePushesAndSlowsWhatIsNearTheTarget() {
        TestWorld w = TestWorld.create();
        Hoglin target = w.spawn(EntityType.HOGLIN, 2, 0, 0);
        Skeleton near = w.spawn(EntityType.SKELETON, 2, 0, 5);
        Skeleton far = w.spawn(EntityType.SKELETON, 2, 0, 12);
        w.player.m_21008_(InteractionHand.MAIN_HAND, sword(ModEnchantments.SHOCKWAVE.get(), 1));
        w.player.m_5706_(target);
        for (LivingEntity e : List.of(target, near)) {
            // Expected velocity: the horizontal direction away from the player, normalised and
            // scaled to 3, with a fixed upward 0.4.
            Vec3 away = e.m_20182_().m_82546_(w.player.m_20182_()).m_82541_().m_82490_(3.0);
            assertEquals(new Vec3(away.f_82479_, 0.4, away.f_82481_), e.m_20184_());
        }
        // The skeleton 12 blocks along z is out of range, and the attacking player is left alone.
        assertEquals(Vec3.f_82478_, far.m_20184_());
        assertEquals(Vec3.f_82478_, w.player.m_20184_());
        // Target slowed from 0.3 to 0.24 and the near skeleton from 0.25 to 0.2, both 80 %; the
        // far skeleton and the player keep their speed.
        assertEquals(0.24, target.m_21133_(Attributes.f_22279_), 1e-9);
        assertEquals(0.2, near.m_21133_(Attributes.f_22279_), 1e-9);
        assertEquals(0.25, far.m_21133_(Attributes.f_22279_), 1e-9);
        assertEquals(0.1, w.player.m_21133_(Attributes.f_22279_), 1e-9);
        // 40 ticks later both are back to their base speed.
        w.server.tick(40);
        assertEquals(0.3, target.m_21133_(Attributes.f_22279_), 1e-9);
        assertEquals(0.25, near.m_21133_(Attributes.f_22279_), 1e-9);
        Hoglin inNether = netherHoglin(w);
        w.player.m_5706_(inNether);
        w.server.tick(40);
        assertEquals(0.3, inNether.m_21133_(Attributes.f_22279_), 1e-9, "lifted in the nether");
    }

    @Test
    void retributionHurtsTheAttackerBackOnce() {
        TestWorld w = TestWorld.create();
        w.player.m_8061_(EquipmentSlot.CHEST, piece(1, ModEnchantments.RETRIBUTION.get(), 1));
        Hoglin h = w.spawn(EntityType.HOGLIN, 2, 0, 0);
        h.m_7327_(w.player);
        // The player's loss from the hoglin's attack; armour keeps it between 0 and 6.
        float taken = 20 - w.player.m_21223_();
        assertTrue(taken > 0 && taken < 6, "armour counted: " + taken);
        // The hoglin loses exactly what the player took.
        assertEquals(taken, 40 - h.m_21223_(), 1e-4);
        // Both effects put on the attacker last 100 ticks at amplifier 0.
        for (MobEffectInstance e : new MobEffectInstance[]{h.m_21124_(MobEffects.f_19613_), h.m_21124_(MobEffects.f_19597_)}) {
            assertEquals(100, e.m_19557_());
            assertEquals(0, e.m_19564_());
        }
        // an attacker wearing it too is not hit back in turn
        w.player.m_21153_(20);
        Hoglin h2 = w.spawn(EntityType.HOGLIN, 2, 0, 0);
        h2.m_8061_(EquipmentSlot.CHEST, piece(1, ModEnchantments.RETRIBUTION.get(), 1));
        h2.m_7327_(w.player);
        // The player's loss matches the first attack, so the attacker's own Retribution started no
        // second reflection, while the hoglin is still hit back.
        assertEquals(taken, 20 - w.player.m_21223_(), 1e-4);
        assertTrue(h2.m_21223_() < 40);
    }

    @Test
    void lightningStrikeCallsABoltOnEachHit() {
        TestWorld w = TestWorld.create();
        Hoglin h = w.spawn(EntityType.HOGLIN, 2, 0, 0);
        w.player.m_21008_(InteractionHand.MAIN_HAND, sword(ModEnchantments.LIGHTNING_STRIKE.get(), 1));
        w.player.m_5706_(h);
        w.player.m_5706_(h);
        // Two hits summon two bolts, each at the hoglin's position and able to do harm.
        List<LightningBolt> bolts = w.level.m_45976_(LightningBolt.class, new AABB(-10, -10, -10, 10, 10, 10));
        assertEquals(2, bolts.size());
        assertEquals(h.m_20182_(), bolts.get(0).m_20182_());
        assertFalse(bolts.get(0).isVisualOnly());
        w.server.tick();
        // The bolts deal their damage on the tick: 40 - 2 x 1 from the hits - 2 x 5 from the bolts
        // = 28.
        assertEquals(38.0F - 2 * 5.0F, h.m_21223_(), 1e-4, "two hits of 1, two bolts of 5");
    }

    @Test
    void vampiricHealsAShareOfTheFinalDamage() {
        TestWorld w = TestWorld.create();
        float[] share = {0.15F, 0.25F};
        for (int lvl = 1; lvl <= 2; lvl++) {
            // Low health so the heal cannot be cut off by the 20 maximum.
            w.player.m_21153_(5);
            float dealt = hit(w, sword(ModEnchantments.VAMPIRIC.get(), lvl), 40, null, piece(1));
            assertTrue(dealt < 40, "after armour");
            assertEquals(5 + dealt * share[lvl - 1], w.player.m_21223_(), 1e-4, "vampiric " + lvl);
        }
    }

    @Test
    void aegisAndImmortalPiecesCutDamageAndAegisSlows() {
        TestWorld w = TestWorld.create();
        ItemStack plain = new ItemStack(Items.DIAMOND_SWORD);
        // The same 100 attack against bare helmet and boots, then against an Aegis helmet and
        // Immortal boots: together they leave 55 %.
        float base = hit(w, plain, 100, piece(0), null, null, piece(3));
        float cut = hit(w, plain, 100, piece(0, ModEnchantments.AEGIS.get(), 1), null, null,
                piece(3, ModEnchantments.IMMORTAL.get(), 1));
        assertEquals(base * 0.55F, cut, 1e-3);
        w.player.m_8061_(EquipmentSlot.HEAD, piece(0, ModEnchantments.AEGIS.get(), 1));
        w.player.m_8061_(EquipmentSlot.FEET, piece(3, ModEnchantments.AEGIS.get(), 1));
        w.server.tick(20);
        // Aegis on two pieces: 0.1 speed times 0.6, 20 % less per piece; one piece left gives 0.8.
        assertEquals(0.1 * 0.6, w.player.m_21133_(Attributes.f_22279_), 1e-9);
        w.player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        w.server.tick(20);
        assertEquals(0.1 * 0.8, w.player.m_21133_(Attributes.f_22279_), 1e-9);
    }

    /** Above IV, each Protection level counts less than a point; the 20-point cap holds on both sides. */
    @Test
    void protectionOverTheCapCountsDiminishingPoints() {
        TestWorld w = TestWorld.create();
        ItemStack plain = new ItemStack(Items.DIAMOND_SWORD);
        Enchantment prot = Enchantments.f_44965_;
        // The reference hit against a bare chestplate; each Protection level from IV to VII is
        // compared with it.
        float one = hit(w, plain, 100, null, piece(1));
        // Points for IV, V, VI and VII; each point cuts 1/25 of the damage, so VII on one piece
        // cuts 20 %.
        double[] points = {4, 4.375, 4.6875, 5};
        for (int lvl = 4; lvl <= 7; lvl++) {
            assertEquals(one * (1 - points[lvl - 4] / 25), hit(w, plain, 100, null, piece(1, prot, lvl)), 1e-3, "IV..VII " + lvl);
        }
        float four = hit(w, plain, 100, piece(0), piece(1), piece(2), piece(3));
        // Four pieces at V give 4 x 4.375 = 17.5 points, a 70 % cut that leaves 0.3 of the bare
        // set's damage.
        assertEquals(four * 0.3F, hit(w, plain, 100, piece(0, prot, 5), piece(1, prot, 5), piece(2, prot, 5), piece(3, prot, 5)), 1e-3,
                "4 x V: 17.5 points, not vanilla's capped 20");
        // Four pieces at VII reach 20 points, the cap, leaving 0.2.
        assertEquals(four * 0.2F, hit(w, plain, 100, piece(0, prot, 7), piece(1, prot, 7), piece(2, prot, 7), piece(3, prot, 7)), 1e-3,
                "4 x VII: 20 after the cut, capped");
    }

    @Test
    void umbraAndRequiemAddAgainstUndeadOnly() {
        TestWorld w = TestWorld.create();
        for (Enchantment ench : new Enchantment[]{ModEnchantments.UMBRA.get(), ModEnchantments.REQUIEM.get()}) {
            w.player.m_21008_(InteractionHand.MAIN_HAND, sword(ench, 1));
            Skeleton s = w.spawn(EntityType.SKELETON, 2, 0, 0);
            Hoglin h = w.spawn(EntityType.HOGLIN, 2, 0, 0);
            w.player.m_5706_(s);
            w.player.m_5706_(h);
            // The skeleton at 20 health loses 18.5, the 1 base plus 17.5 against undead; the
            // hoglin at 40 loses only the base 1.
            assertEquals(20 - 18.5F, s.m_21223_(), 1e-4);
            assertEquals(39.0F, h.m_21223_(), 1e-4);
        }
    }

    /** S4's /enchant window: an ultimate applies from the command until the end of the next level tick. */
    @Test
    void enchantCommandLetsAnUltimateApplyUntilTheLevelTickEnds() {
        TestWorld w = TestWorld.create();
        Enchantment execute = ModEnchantments.EXECUTE.get();
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        w.player.m_21008_(InteractionHand.MAIN_HAND, sword);
        // A console source at permission level 4.
        CommandSourceStack console = new CommandSourceStack(null, w.server, 4, "Server");
        // Before the command the ultimate cannot be applied to a plain sword.
        assertFalse(execute.m_6081_(sword));
        // A command line that fails to run opens no window.
        w.server.runCommand(console, "enchantments are not a command");
        assertFalse(execute.m_6081_(sword));
        assertEquals(1, w.server.runCommand(console, "enchant Dev baileys_enchantments:execute"));
        assertEquals(1, EnchantmentHelper.m_44843_(execute, sword));
        // Within the same tick even another fresh sword accepts Execute; after one server tick the
        // window is closed.
        assertTrue(execute.m_6081_(new ItemStack(Items.DIAMOND_SWORD)), "same tick");
        w.server.tick();
        assertFalse(execute.m_6081_(new ItemStack(Items.DIAMOND_SWORD)));
    }
}
