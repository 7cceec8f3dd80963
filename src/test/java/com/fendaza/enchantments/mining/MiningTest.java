/*
 * Drives a TestWorld through block breaks with enchanted tools and through mob deaths, then
 * inspects the world. It checks which positions now hold f_50016_ or are unchanged, and which item
 * entities lie in the level. Each test calls miner to place and arm the player, set to lay blocks,
 * and breakBlock on one position. drops and count scan every item entity in the level, so their
 * totals include drops from earlier steps of the same test.
 */
package com.fendaza.enchantments.mining;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendaza.enchantments.TestWorld;
import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.item.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** D1-D6: a player breaks blocks with an enchanted tool; a mob's death loot is rolled. */
class MiningTest {
    /** The player at (0.5, y, 0.5) looking along +z (pitch given) holds a tool of the item with the enchantments. */
    private static void miner(TestWorld w, double y, float pitch, Item tool, Object... enchantments) {
        w.player.m_6034_(0.5, y, 0.5);
        w.player.m_146922_(0);
        w.player.m_146926_(pitch);
        // Each call overwrites the position, view and held stack of the same player, so a test can
        // swap tool or enchantment midway, as the axe test does.
        w.player.m_21008_(InteractionHand.MAIN_HAND, TestWorld.enchanted(tool, enchantments));
    }

    private static void set(TestWorld w, Block block, int x, int y, int z) {
        w.level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 3);
    }

    private static boolean is(TestWorld w, Block block, int x, int y, int z) {
        // Compares the block only, not the full state, so a broken position passes whenever
        // is(..., f_50016_, ...) holds.
        return w.level.m_8055_(new BlockPos(x, y, z)).m_60713_(block);
    }

    private static List<ItemEntity> drops(TestWorld w) {
        // Scans all entities in the level rather than a box around the break, so every drop left
        // by earlier breaks in the same test is included; nothing here removes them.
        return w.level.entities().stream().filter(e -> e instanceof ItemEntity).map(e -> (ItemEntity) e).toList();
    }

    private static int count(TestWorld w, Item item) {
        // Sums stack sizes rather than counting entities: drops of 1, 1 and 3 give 5, and an item
        // with no drops gives 0.
        return drops(w).stream().filter(d -> d.m_32055_().m_150930_(item)).mapToInt(d -> d.m_32055_().m_41613_()).sum();
    }

    private static boolean breakBlock(TestWorld w, int x, int y, int z) {
        // Returns the break call's boolean; only the Abundance test asserts on it, the others
        // judge by the world afterwards.
        return w.player.f_8941_.m_9280_(new BlockPos(x, y, z));
    }

    @Test
    void abundanceRaisesDropsToTwiceTheFortuneFiveCount() {
        TestWorld w = TestWorld.create();
        // The player stands at y 0 while the blocks sit at y 10 and 12, and each drop is then
        // checked at its own block's position.
        miner(w, 0, 0, Items.DIAMOND_PICKAXE, ModEnchantments.ABUNDANCE.get(), 1);
        set(w, Blocks.f_50069_, 3, 10, 3);
        assertTrue(breakBlock(w, 3, 10, 3));
        // A single item entity for the single broken block: the enchantment enlarges the stack
        // instead of adding a second entity.
        assertEquals(1, drops(w).size());
        assertEquals(new BlockPos(3, 10, 3), drops(w).get(0).m_20183_());
        // With no Fortune effect on this block the base drop is 1, and doubling makes 2.
        assertEquals(2, count(w, Items.STONE), "stone ignores Fortune: 2 x 1");
        for (int x = 0; x < 8; x++) set(w, Blocks.f_49996_, x, 12, 3);
        for (int x = 0; x < 8; x++) breakBlock(w, x, 12, 3);
        // Ore stacks are picked out by item because the stone stack from the first break is still
        // lying in the level. Example: a Fortune V roll of 4 doubled gives a stack of 8, while odd
        // sizes, 0 or anything over 12 fail.
        for (ItemEntity ore : drops(w)) {
            if (!ore.m_32055_().m_150930_(Items.IRON_ORE)) continue;
            int n = ore.m_32055_().m_41613_();
            assertTrue(n % 2 == 0 && n >= 2 && n <= 12, "twice a Fortune V roll of 1..6: " + n);
        }
        // Eight ore blocks gave eight entities, one each; the minus 1 removes the stone drop from
        // the total.
        assertEquals(8, drops(w).size() - 1);
    }

    @Test
    void autoSmeltDropsTheSmeltingResult() {
        TestWorld w = TestWorld.create();
        // Both breaks use the same Auto Smelt pickaxe: one block whose drop has a smelting result
        // and one whose drop is kept as it is.
        miner(w, 0, 0, Items.DIAMOND_PICKAXE, ModEnchantments.AUTO_SMELT.get(), 1);
        set(w, Blocks.f_49996_, 4, 20, 4);
        set(w, Blocks.f_50069_, 5, 20, 4);
        breakBlock(w, 4, 20, 4);
        breakBlock(w, 5, 20, 4);
        // The ore's drop is replaced, not joined: one ingot and no ore item remain.
        assertEquals(1, count(w, Items.IRON_INGOT));
        assertEquals(0, count(w, Items.IRON_ORE));
        assertEquals(1, count(w, Items.STONE), "no recipe: kept");
    }

    @Test
    void overdriveBreaksTheRingInThePlaneOfTheFaceLookedAt() {
        TestWorld w = TestWorld.create();
        // Eyes at y 2.5 looking +z hit the north face of (0, 2, 5): the ring lies in x and y.
        miner(w, 2.5 - 1.62, 0, Items.DIAMOND_PICKAXE, ModEnchantments.OVERDRIVE.get(), 1);
        // A 3x3 wall at z 5 around the hit block (0, 2, 5) tests the ring's limits. The f_50752_
        // corner and the two blocks just in front of and behind the centre probe its edges.
        for (int x = -1; x <= 1; x++) for (int y = 1; y <= 3; y++) set(w, Blocks.f_50069_, x, y, 5);
        set(w, Blocks.f_50752_, 1, 3, 5);
        set(w, Blocks.f_50069_, 0, 2, 6);
        set(w, Blocks.f_50069_, 0, 2, 4);
        breakBlock(w, 0, 2, 5);
        // Every wall position except the f_50752_ corner must now be f_50016_, which gives 9 − 1 =
        // 8 broken blocks.
        for (int x = -1; x <= 1; x++) for (int y = 1; y <= 3; y++) {
            if (x != 1 || y != 3) assertTrue(is(w, Blocks.f_50016_, x, y, 5), "broken " + x + "," + y);
        }
        assertTrue(is(w, Blocks.f_50752_, 1, 3, 5), "unbreakable stays");
        assertTrue(is(w, Blocks.f_50069_, 0, 2, 6) && is(w, Blocks.f_50069_, 0, 2, 4), "off the plane");
        // Each broken f_50069_ block drops one stone, so the stacks sum to the same 8 the loop
        // above counted.
        assertEquals(8, count(w, Items.STONE));

        // After twenty ticks with the tool still in the main hand, the effect must be present with
        // m_19564_ 0.
        w.server.tick(20);
        assertNotNull(w.player.m_21124_(MobEffects.f_19598_), "Haste while held");
        assertEquals(0, w.player.m_21124_(MobEffects.f_19598_).m_19564_());

        // Looking straight down at a floor: the ring is horizontal.
        miner(w, 31, 90, Items.DIAMOND_PICKAXE, ModEnchantments.OVERDRIVE.get(), 1);
        // Feet are at y 31 over a 3x3 floor at y 30 centred on the hit block, and pitch 90 faces
        // its top. The ring therefore spans x and z, and the block below at y 29 lies outside it.
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) set(w, Blocks.f_50069_, x, 30, z);
        set(w, Blocks.f_50069_, 0, 29, 0);
        breakBlock(w, 0, 30, 0);
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) assertTrue(is(w, Blocks.f_50016_, x, 30, z));
        assertTrue(is(w, Blocks.f_50069_, 0, 29, 0));
    }

    @Test
    void veinMinerBreaksTheConnectedOresAndNoStone() {
        TestWorld w = TestWorld.create();
        // Each vein block touches the next by a full face, forming a chain from (0, 40, 5) to (1,
        // 41, 6).
        miner(w, 0, 0, Items.DIAMOND_PICKAXE, ModEnchantments.VEIN_MINER.get(), 1);
        int[][] vein = {{0, 40, 5}, {1, 40, 5}, {1, 41, 5}, {1, 41, 6}};
        for (int[] p : vein) set(w, Blocks.f_49996_, p[0], p[1], p[2]);
        set(w, Blocks.f_49996_, 2, 42, 6); // touches the vein only at an edge
        set(w, Blocks.f_50069_, 0, 41, 5);
        set(w, Blocks.f_50069_, -1, 40, 5);
        // The break starts at one end of the chain, so the search must reach (1, 41, 6) through
        // the other three blocks.
        breakBlock(w, 0, 40, 5);
        for (int[] p : vein) assertTrue(is(w, Blocks.f_50016_, p[0], p[1], p[2]));
        // (2, 42, 6) differs from (1, 41, 6) in two coordinates and stays, so spreading goes
        // through faces only.
        assertTrue(is(w, Blocks.f_49996_, 2, 42, 6));
        assertTrue(is(w, Blocks.f_50069_, 0, 41, 5) && is(w, Blocks.f_50069_, -1, 40, 5));
        // Four ore items, one per vein block.
        assertEquals(4, count(w, Items.IRON_ORE));

        // A stone start spreads nothing; a long vein stops after 64 more.
        breakBlock(w, 0, 41, 5);
        // Breaking the f_50069_ block at (0, 41, 5) leaves (-1, 40, 5) unchanged.
        assertTrue(is(w, Blocks.f_50069_, -1, 40, 5));
        // Seventy ores lie in a row from x 0 to 69. The start block plus the next 64 go, x 0 to
        // 64, which leaves x 65 to 69: 70 − 65 = 5.
        for (int x = 0; x < 70; x++) set(w, Blocks.f_49996_, x, 50, 5);
        breakBlock(w, 0, 50, 5);
        int left = 0;
        for (int x = 0; x < 70; x++) if (is(w, Blocks.f_49996_, x, 50, 5)) left++;
        assertEquals(70 - 65, left);
    }

    @Test
    void anAxeBreaksNoStoneOrOreBesideTheOneItHits() {
        TestWorld w = TestWorld.create();
        // Same eye height and wall as the Overdrive test, but with an axe, so only the hit block
        // should go.
        miner(w, 2.5 - 1.62, 0, Items.DIAMOND_AXE, ModEnchantments.OVERDRIVE.get(), 1);
        for (int x = -1; x <= 1; x++) for (int y = 1; y <= 3; y++) set(w, Blocks.f_50069_, x, y, 5);
        breakBlock(w, 0, 2, 5);
        assertTrue(is(w, Blocks.f_50016_, 0, 2, 5));
        // Each wall position passes if it is the broken centre or still holds f_50069_.
        for (int x = -1; x <= 1; x++) for (int y = 1; y <= 3; y++) assertTrue(x == 0 && y == 2 || is(w, Blocks.f_50069_, x, y, 5));
        // Swaps the held axe for one with Vein Miner, in the same world.
        miner(w, 0, 0, Items.DIAMOND_AXE, ModEnchantments.VEIN_MINER.get(), 1);
        set(w, Blocks.f_49996_, 0, 40, 5);
        set(w, Blocks.f_49996_, 1, 40, 5);
        breakBlock(w, 0, 40, 5);
        assertTrue(is(w, Blocks.f_49996_, 1, 40, 5));
        // drops scans the whole level, so zero means neither the axe's f_50069_ break nor its ore
        // break left anything.
        assertEquals(0, drops(w).size(), "the wrong tool gets no drops");
    }

    @Test
    void timberFellsTheTrunkOnlyFromItsBottom() {
        TestWorld w = TestWorld.create();
        miner(w, 0, 0, Items.DIAMOND_AXE, ModEnchantments.TIMBER.get(), 1);
        // Builds two five-log trunks of f_49999_ from y 60 to 64, at x 2 and x 8; only the x 2
        // trunk carries a branch at its top.
        for (int y = 60; y < 65; y++) set(w, Blocks.f_49999_, 2, y, 5);
        set(w, Blocks.f_49999_, 3, 64, 5); // a branch
        for (int y = 60; y < 65; y++) set(w, Blocks.f_49999_, 8, y, 5);
        // (8, 62, 5) has a log below it at y 61, so it is mid-trunk and only that one log goes.
        breakBlock(w, 8, 62, 5);
        assertTrue(is(w, Blocks.f_50016_, 8, 62, 5));
        assertTrue(is(w, Blocks.f_49999_, 8, 61, 5) && is(w, Blocks.f_49999_, 8, 63, 5), "mid-trunk: one log");
        // (2, 60, 5) is the lowest log of its trunk, so the whole trunk falls along with the
        // face-touching branch.
        breakBlock(w, 2, 60, 5);
        for (int y = 60; y < 65; y++) assertTrue(is(w, Blocks.f_50016_, 2, y, 5));
        assertTrue(is(w, Blocks.f_50016_, 3, 64, 5));
        // One log from the mid-trunk break plus six from the felled tree, which is five trunk logs
        // and the branch.
        assertEquals(1 + 6, count(w, Items.OAK_LOG));
    }

    @Test
    void addItemModifierPutsAWardenHeartInTheWardensLootOnly() {
        TestWorld w = TestWorld.create();
        // Both mobs take 10000 damage from a player source, far above either one's health, so both
        // die in this step.
        LivingEntity warden = w.spawn(EntityType.WARDEN, 0.5, 70, 10.5);
        LivingEntity zombie = w.spawn(EntityType.ZOMBIE, 5.5, 70, 10.5);
        warden.m_6469_(w.level.m_269111_().m_269075_(w.player), 10000);
        zombie.m_6469_(w.level.m_269111_().m_269075_(w.player), 10000);
        assertTrue(warden.m_21224_() && zombie.m_21224_());
        // Exactly one heart stack among all drops. The zombie's loot adds none, and the warden's
        // adds one item at the warden's exact position.
        List<ItemEntity> hearts = drops(w).stream().filter(d -> d.m_32055_().m_150930_(ModItems.WARDEN_HEART.get())).toList();
        assertEquals(1, hearts.size());
        assertEquals(1, hearts.get(0).m_32055_().m_41613_());
        assertEquals(warden.m_20182_(), hearts.get(0).m_20182_());
    }
}
