/*
 * Drives the ancient enchanting table through a TestWorld by simulated player actions: place and
 * use right-click blocks, shelves rings the table with corrupted bookshelves, and openWith builds
 * a full setup and moves a sword and shards into the opened menu. Each test checks one slice. The
 * slices are row costs and what a row takes, the cases that refuse a row, shelf power and its
 * blocking, sculk sensor muting, the client book's motion and drawing, and what the screen draws.
 */
package com.fendaza.enchantments.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendaza.enchantments.TestWorld;
import com.fendaza.enchantments.block.AncientEnchantingTableBlockEntity;
import com.fendaza.enchantments.client.AncientEnchantingTableScreen;
import com.fendaza.enchantments.item.ModItems;
import com.fendaza.enchantments.menu.AncientEnchantmentMenu;
import com.fendaza.enchantments.util.EnchantPower;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SculkSensorBlock;
import net.minecraft.world.level.block.state.properties.SculkSensorPhase;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** T1 ancient enchanting table, T2 its block entity and renderer, T7 its screen. */
class TableTest {
    /**
     * All test offsets are taken from this cell, and the book test's expected angle, atan2(-2, 0)
     * = -π/2, rests on it.
     */
    static final BlockPos TABLE = new BlockPos(0, 0, 2);
    /**
     * JUnit's default per-method lifecycle gives each test a fresh TestWorld, so no blocks or
     * levels carry over between tests.
     */
    final TestWorld w = TestWorld.create();
    final Minecraft mc = Minecraft.m_91087_();

    /** The player right-clicks a face of the block at pos with what is in the main hand. */
    void use(BlockPos pos, Direction face) {
        w.player.f_8941_.m_7179_(w.player, w.level, w.player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), face, pos, false));
    }

    void place(Item item, BlockPos pos) {
        w.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
        use(pos.m_7495_(), Direction.UP);
    }

    /** Corrupted bookshelves on n of the 16 cells two blocks out on the table's floor layer. */
    void shelves(int n) {
        // Keeps y-0 offsets whose larger of |x| and |z| is 2: a 5x5 square minus its 3x3 centre,
        // 25 - 9 = 16 cells. limit(n) takes the first n in EnchantPower.offsets() order, which
        // decides which cells get shelves.
        EnchantPower.offsets().stream().filter(o -> o.m_123342_() == 0
                && Math.max(Math.abs(o.m_123341_()), Math.abs(o.m_123343_())) == 2).limit(n)
                .forEach(o -> place(ModItems.CORRUPTED_BOOKSHELF.get(), TABLE.m_121955_(o)));
    }

    /** Table with n shelves, opened by the player holding the sword in slot 0 and shards in slot 1, then both quick-moved in. */
    AncientEnchantmentMenu openWith(int shelves, int levels, int shards) {
        place(ModItems.ANCIENT_ENCHANTING_TABLE.get(), TABLE);
        shelves(shelves);
        w.player.m_150109_().m_6836_(0, new ItemStack(Items.DIAMOND_SWORD));
        w.player.m_150109_().m_6836_(1, new ItemStack(Items.f_220224_, shards));
        w.player.m_6749_(levels);
        w.server.tick();
        use(TABLE, Direction.UP);
        AncientEnchantmentMenu menu = (AncientEnchantmentMenu) w.player.f_36096_;
        // 29 and 30 must be the menu's indices for the inventory slots 0 and 1 filled above.
        mc.f_91072_.handleInventoryMouseClick(menu.f_38840_, 29, 0, ClickType.QUICK_MOVE);
        mc.f_91072_.handleInventoryMouseClick(menu.f_38840_, 30, 0, ClickType.QUICK_MOVE);
        return menu;
    }

    /** Clicks the offer row on the open screen. */
    void clickRow(int row) {
        // Rows start 14 below the top of the centred 176x166 screen, 19 apart, and are clicked 5
        // in. Row 0 lands at top + 19 and row 2 at top + 57, inside the bands top + 15..32 and top
        // + 53..70 that the screen test checks.
        mc.click((mc.getGuiWidth() - 176) / 2 + 70, (mc.getGuiHeight() - 166) / 2 + 14 + 19 * row + 5, 0);
    }

    @Test
    void thirdRowEnchantsForNineLevelsAndAShard() {
        AncientEnchantmentMenu menu = openWith(15, 30, 2);
        assertEquals(15, EnchantPower.totalPower(w.level, TABLE));
        AncientEnchantingTableScreen screen = assertInstanceOf(AncientEnchantingTableScreen.class, mc.f_91080_);
        AncientEnchantmentMenu shown = screen.getMenu();
        assertArrayEquals(new int[] {10, 20, 30}, shown.costs);
        int clue = shown.enchantClue[2], clueLevel = shown.levelClue[2];
        clickRow(2);
        ItemStack sword = menu.m_38853_(0).m_7993_();
        // A sword without the clue's enchantment gives 0 here, which fails the check below for any
        // clue level of 1 or more.
        int level = EnchantmentHelper.m_44831_(sword).getOrDefault(BuiltInRegistries.f_256876_.m_7942_(clue), 0);
        assertTrue(level == clueLevel || level == clueLevel + 1, "level " + level);
        // Row 3 is listed at 30 yet takes 9 levels (30 - 9 = 21) and one of the two shards.
        assertEquals(21, w.player.f_36078_);
        assertEquals(1, menu.getShardCount());
    }

    @Test
    void rowsNeedTheirLevelsAShardAndShelfPower() {
        AncientEnchantmentMenu menu = openWith(8, 29, 0);
        assertTrue(menu.costs[0] > 0 && menu.costs[1] > 0);
        // 8 shelves give power 8, below the 15 row 3 needs, so its cost shows 0.
        assertEquals(0, menu.costs[2], "row 3 needs power 15");
        clickRow(1);
        mc.f_91072_.m_105208_(menu.f_38840_, 1);
        assertTrue(EnchantmentHelper.m_44831_(menu.m_38853_(0).m_7993_()).isEmpty(), "no shard");
        w.player.m_150109_().m_6836_(1, new ItemStack(Items.f_220224_, 1));
        mc.f_91072_.handleInventoryMouseClick(menu.f_38840_, 30, 0, ClickType.QUICK_MOVE);
        // Index 2 is the closed third row and 3 names no row, so even with a shard both leave the
        // sword bare.
        mc.f_91072_.m_105208_(menu.f_38840_, 2);
        mc.f_91072_.m_105208_(menu.f_38840_, 3);
        assertTrue(EnchantmentHelper.m_44831_(menu.m_38853_(0).m_7993_()).isEmpty(), "row 3 shut, no row 4");
        // 29 - 10 = 19 levels, too few for row 2 but enough for row 1.
        w.player.m_6749_(-10);
        w.server.tick();
        mc.f_91072_.m_105208_(menu.f_38840_, 1);
        assertTrue(EnchantmentHelper.m_44831_(menu.m_38853_(0).m_7993_()).isEmpty(), "19 levels are too few for row 2");
        mc.f_91072_.m_105208_(menu.f_38840_, 0);
        assertFalse(EnchantmentHelper.m_44831_(menu.m_38853_(0).m_7993_()).isEmpty());
        // 19 - 16 = 3: row 1 takes three levels.
        assertEquals(16, w.player.f_36078_);
        w.player.m_6915_();
        assertEquals(Items.DIAMOND_SWORD, w.player.m_150109_().m_8020_(0).m_41720_(), "closing gives the item back");
        // Power falls from 8 to 7, so exactly one of the eight shelves stands behind (-1, 0, -1);
        // this rests on the order in which shelves() fills cells.
        w.level.m_7731_(TABLE.m_7918_(-1, 0, -1), Blocks.f_50069_.m_49966_(), 3);
        assertEquals(7, EnchantPower.totalPower(w.level, TABLE), "a block between hides the shelf behind it");
    }

    @Test
    void tableMutesSculkSensorsAtItsShelvesUntilRemoved() {
        place(ModItems.ANCIENT_ENCHANTING_TABLE.get(), TABLE);
        // The shelf at (-2, 0, 0) is on the ring shelves() uses. The sensor starts ACTIVE, so its
        // INACTIVE phase after one tick shows the mute.
        BlockPos sensor = TABLE.m_7918_(3, 1, 0), shelf = TABLE.m_7918_(-2, 0, 0);
        w.level.m_7731_(sensor, Blocks.f_152500_.m_49966_().m_61124_(SculkSensorBlock.f_154391_, SculkSensorPhase.ACTIVE), 3);
        place(ModItems.CORRUPTED_BOOKSHELF.get(), shelf);
        w.server.tick();
        assertEquals(SculkSensorPhase.INACTIVE, SculkSensorBlock.m_154487_(w.level.m_8055_(sensor)));
        w.player.f_8941_.m_9280_(shelf);
        // destroyEvents counts every BLOCK_DESTROY recorded so far, so 0 now and 1 after the table
        // means only the table's break was recorded.
        assertEquals(0, destroyEvents(), "breaking near the muted sensor is not heard");
        w.player.f_8941_.m_9280_(TABLE);
        assertEquals(1, destroyEvents(), "the table's removal lifts the mute");
    }

    long destroyEvents() {
        return w.level.gameEvents.stream().filter(e -> e.event() == GameEvent.BLOCK_DESTROY).count();
    }

    @Test
    void clientBookOpensTowardANearPlayerAndIsDrawn() {
        place(ModItems.ANCIENT_ENCHANTING_TABLE.get(), TABLE);
        AncientEnchantingTableBlockEntity book = assertInstanceOf(AncientEnchantingTableBlockEntity.class, mc.f_91073_.m_7702_(TABLE));
        // Opening here and closing after the move below must each finish within ten ticks.
        w.server.tick(10);
        assertEquals(1.0F, book.open, 1e-4);
        assertEquals((float) Math.atan2(-2.0, 0.0), book.targetRot, 1e-4, "turned toward the player");
        Minecraft.Frame frame = mc.renderFrame(0.5F);
        assertFalse(frame.world().vertices(RenderType.m_110446_(TextureAtlas.f_118259_)).isEmpty());
        mc.f_91074_.m_6034_(20, 0, 20);
        w.server.tick(10);
        assertEquals(0.0F, book.open, 1e-4);
    }

    @Test
    void screenDrawsTheOffersTheirCostsAndTheHoveredOffer() {
        // 20 levels reach rows costing 10 and 20 but not 30, which gives row 3 its out-of-reach
        // fill.
        AncientEnchantmentMenu menu = openWith(15, 20, 1);
        int left = (mc.getGuiWidth() - 176) / 2, top = (mc.getGuiHeight() - 166) / 2;
        // top + 20 falls in row 1's band top + 15..32, making row 1 the hovered row whose clue
        // fills the tooltip.
        mc.moveMouse(left + 70, top + 20);
        GuiGraphics gui = mc.renderFrame(0).gui();
        String texture = gui.drawn(GuiGraphics.Blit.class).get(0).texture().m_135815_();
        assertNotNull(getClass().getResource("/assets/baileys_enchantments/" + texture), texture);
        assertTrue(gui.texts().containsAll(List.of("10", "20", "30")), gui.texts().toString());
        var fills = gui.drawn(GuiGraphics.Fill.class);
        assertTrue(fills.contains(new GuiGraphics.Fill(left + 61, top + 15, left + 167, top + 32, 0xFF1E5259)), "row 1 hovered");
        assertTrue(fills.contains(new GuiGraphics.Fill(left + 61, top + 53, left + 167, top + 70, 0xFF2B3036)), "row 3 out of reach");
        Enchantment clue = BuiltInRegistries.f_256876_.m_7942_(menu.enchantClue[0]);
        assertEquals(clue.m_44700_(menu.levelClue[0]).getString(), gui.drawn(GuiGraphics.Tooltip.class).get(0).lines().get(0));
    }
}
