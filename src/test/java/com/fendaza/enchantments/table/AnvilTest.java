/*
 * Tests the ancient anvil's three tabs: forge merging with shelf-eased costs, ultimate upgrades
 * and enchantment removal. It also tests how the vanilla anvil treats ultimates and over-cap
 * merges, and what the ancient anvil screen draws and sends. Each test instance gets its own world
 * and client. open places the anvil, with corrupted shelves if asked, grants levels and opens it.
 * put and click act through the client's game mode on the open menu, and results are read back
 * from menu slots, the carried stack and the player's level.
 */
package com.fendaza.enchantments.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendaza.enchantments.TestWorld;
import com.fendaza.enchantments.block.ModBlocks;
import com.fendaza.enchantments.client.AncientAnvilScreen;
import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.item.ModItems;
import com.fendaza.enchantments.menu.AncientAnvilMenu;
import com.fendaza.enchantments.util.EnchantPower;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** T3-T5 ancient anvil tabs, T6 the vanilla anvil, T7 the anvil screen. */
class AnvilTest {
    static final BlockPos ANVIL = new BlockPos(0, 0, 2);
    /**
     * These offsets centre a 176 by 166 panel on a 427 by 240 screen: (427 - 176) / 2 = 125 and
     * (240 - 166) / 2 = 37.
     */
    static final int LEFT = (427 - 176) / 2, TOP = (240 - 166) / 2;
    final TestWorld w = TestWorld.create();
    final Minecraft mc = Minecraft.m_91087_();
    /**
     * Set by open or vanillaAnvil; click and button send their actions to this menu's container
     * id.
     */
    AbstractContainerMenu menu;

    /** The player places the anvil (with shelves on 0-4 layers around it), gets the levels and opens it. */
    AncientAnvilMenu open(int shelfLayers, int levels) {
        // Keeps offsets whose m_123342_ is below shelfLayers and whose larger absolute value of
        // the other two coordinates is exactly 2, so shelves form a ring two blocks out, and 0
        // layers places none.
        EnchantPower.offsets().stream().filter(o -> o.m_123342_() < shelfLayers
                && Math.max(Math.abs(o.m_123341_()), Math.abs(o.m_123343_())) == 2)
                .forEach(o -> w.level.m_7731_(ANVIL.m_121955_(o), ModBlocks.CORRUPTED_BOOKSHELF.get().m_49966_(), 3));
        w.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ANCIENT_ANVIL.get()));
        // Clicking the upper face of the block below ANVIL places the held anvil there, and using
        // ANVIL then opens it.
        use(ANVIL.m_7495_());
        use(ANVIL);
        // Levels are granted after placing the anvil, and the tick lets the opened menu reach the
        // player.
        w.player.m_6749_(levels);
        w.server.tick();
        menu = w.player.f_36096_;
        return (AncientAnvilMenu) menu;
    }

    void use(BlockPos pos) {
        w.player.f_8941_.m_7179_(w.player, w.level, w.player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    /** Puts the stacks in the player's inventory and shift-clicks each into the menu (inventory slots start at invStart). */
    void put(int invStart, ItemStack... stacks) {
        for (int i = 0; i < stacks.length; i++) {
            // Player inventory slot 9 + i is expected at menu slot invStart + i, so the
            // shift-click moves exactly that stack.
            w.player.m_150109_().m_6836_(9 + i, stacks[i]);
            click(invStart + i, ClickType.QUICK_MOVE);
        }
    }

    void click(int slot, ClickType type) {
        mc.f_91072_.handleInventoryMouseClick(menu.f_38840_, slot, 0, type);
    }

    void button(int id) {
        mc.f_91072_.m_105208_(menu.f_38840_, id);
    }

    static ItemStack sword(Object... enchantments) {
        return TestWorld.enchanted(Items.DIAMOND_SWORD, enchantments);
    }

    static Map<?, Integer> enchants(ItemStack stack) {
        return EnchantmentHelper.m_44831_(stack);
    }

    @Test
    void forgeMergesSharpnessFourAndFourIntoFiveForItsCost() {
        AncientAnvilMenu anvil = open(0, 40);
        put(9, sword(Enchantments.f_44977_, 4), sword(Enchantments.f_44977_, 4));
        assertEquals(32, anvil.getForgeCost(), "ceil(min cost of V 45 x 0.7)");
        click(2, ClickType.PICKUP);
        assertEquals(Map.of(Enchantments.f_44977_, 5), enchants(menu.m_142621_()));
        // The player had 40 levels and the forge cost 32, leaving 8.
        assertEquals(8, w.player.f_36078_);
        assertTrue(menu.m_38853_(0).m_7993_().m_41619_() && menu.m_38853_(1).m_7993_().m_41619_());
    }

    @Test
    void forgeCostEasesWithCorruptedShelvesAround() {
        AncientAnvilMenu anvil = open(2, 40);
        put(9, sword(Enchantments.f_44977_, 4), sword(Enchantments.f_44977_, 4));
        assertEquals(27, anvil.getForgeCost(), "power 32: ceil(45 x lerp(17/45, 0.7, 0.4))");
        // Clears every shelf offset; the second sword is then shift-clicked out and back in so the
        // cost is worked out again without shelves.
        EnchantPower.offsets().forEach(o -> w.level.m_7731_(ANVIL.m_121955_(o), Blocks.f_50016_.m_49966_(), 3));
        click(1, ClickType.QUICK_MOVE);
        put(9, sword(Enchantments.f_44977_, 4));
        assertEquals(32, anvil.getForgeCost(), "no shelves left");
    }

    @Test
    void forgeKeepsOverCapLevelsUpToTheTableCeilingAndNeedsTheLevels() {
        AncientAnvilMenu anvil = open(0, 5);
        ItemStack book = new ItemStack(Items.f_42690_);
        EnchantmentHelper.m_44865_(Map.of(Enchantments.f_44977_, 6), book);
        put(9, sword(Enchantments.f_44977_, 6), book);
        // The stack is read from the output slot before anything is taken.
        assertEquals(Map.of(Enchantments.f_44977_, 6), enchants(menu.m_38853_(2).m_7993_()), "VI + VI stays at the ceiling VI");
        assertEquals(20, anvil.getForgeCost(), "ceil(56 x 0.7) halved for a book");
        click(2, ClickType.PICKUP);
        // The 5 levels fall short of the cost of 20, so the click takes nothing and the level
        // stays at 5.
        assertTrue(menu.m_142621_().m_41619_(), "too few levels to take");
        assertEquals(5, w.player.f_36078_);
    }

    @Test
    void ultimateTabTurnsACeilingEnchantmentIntoItsUltimateForFifteenLevelsAtFullPower() {
        AncientAnvilMenu anvil = open(4, 20);
        // Button 1 switches to the ultimate tab, whose gear, template and crystal sit in slots 3
        // to 5 with the result in slot 6.
        button(1);
        put(9, sword(Enchantments.f_44977_, 5), new ItemStack(ModItems.ECHO_UPGRADE_TEMPLATE.get()),
                new ItemStack(ModItems.DARK_CRYSTAL.get()));
        assertTrue(menu.m_38853_(6).m_7993_().m_41619_(), "Sharpness V is below its ceiling VI");
        // Only the Sharpness V sword goes back; the template and crystal stay for the next sword.
        click(3, ClickType.QUICK_MOVE);
        put(9, sword(Enchantments.f_44977_, 6, Enchantments.f_44982_, 4));
        assertEquals(2, anvil.getUpgradeCount());
        var first = enchants(menu.m_38853_(6).m_7993_()).keySet();
        // Button 3 moves to the other of the two offered ultimates, so exactly one of Execute and
        // Plunder is present in each preview.
        button(3);
        var second = enchants(menu.m_38853_(6).m_7993_()).keySet();
        assertTrue(first.contains(ModEnchantments.EXECUTE.get()) != second.contains(ModEnchantments.EXECUTE.get())
                && first.contains(ModEnchantments.PLUNDER.get()) != second.contains(ModEnchantments.PLUNDER.get()), first + " " + second);
        assertEquals(15, anvil.getUltimateCost());
        click(6, ClickType.PICKUP);
        assertEquals(second, enchants(menu.m_142621_()).keySet());
        // 20 levels less the cost of 15 leaves 5.
        assertEquals(5, w.player.f_36078_);
        assertTrue(menu.m_38853_(3).m_7993_().m_41619_() && menu.m_38853_(4).m_7993_().m_41619_()
                && menu.m_38853_(5).m_7993_().m_41619_(), "gear, template and crystal used");
    }

    @Test
    void removeTabStripsTheChosenEnchantmentButNoUltimate() {
        AncientAnvilMenu anvil = open(0, 20);
        // Button 2 switches to the remove tab, with the gear in slot 7 and the stripped result in
        // slot 8.
        button(2);
        put(9, sword(Enchantments.f_44977_, 5, Enchantments.f_44986_, 3, ModEnchantments.EXECUTE.get(), 1));
        assertEquals(2, anvil.getDisenchantCount(), "the ultimate cannot be stripped");
        // The first removable enchantment, Sharpness, is chosen by default, so the preview lacks
        // only it.
        assertEquals(Map.of(Enchantments.f_44986_, 3, ModEnchantments.EXECUTE.get(), 1), enchants(menu.m_38853_(8).m_7993_()));
        // Clicking inside the panel at (120, 55) picks the next removable enchantment, so
        // Sharpness comes back in the result.
        mc.click(LEFT + 120, TOP + 55, 0);
        assertEquals(10, anvil.getDisenchantCost());
        click(8, ClickType.PICKUP);
        assertEquals(Map.of(Enchantments.f_44977_, 5, ModEnchantments.EXECUTE.get(), 1), enchants(menu.m_142621_()));
        // 20 levels less the removal cost of 10 leaves 10.
        assertEquals(10, w.player.f_36078_);
        assertTrue(menu.m_38853_(7).m_7993_().m_41619_());
    }

    /** The vanilla anvil's menu, opened by the player; inventory slots start at 3. */
    AnvilMenu vanillaAnvil(int levels) {
        w.player.m_6749_(levels);
        // Opens a vanilla AnvilMenu bound to ANVIL, whose own slots 0 to 2 come before the
        // inventory slots.
        w.player.m_5893_(new SimpleMenuProvider((id, inv, p) -> new AnvilMenu(id, inv, ContainerLevelAccess.m_39289_(w.level, ANVIL)),
                Component.m_237113_("Repair")));
        menu = w.player.f_36096_;
        return (AnvilMenu) menu;
    }

    @Test
    void vanillaAnvilRefusesUltimatesAndPricesOverCapMerges() {
        AnvilMenu anvil = vanillaAnvil(10);
        ItemStack book = new ItemStack(Items.f_42690_), unbreaking = new ItemStack(Items.f_42690_);
        EnchantmentHelper.m_44865_(Map.of(Enchantments.f_44977_, 6), book);
        EnchantmentHelper.m_44865_(Map.of(Enchantments.f_44986_, 3), unbreaking);
        put(3, sword(ModEnchantments.EXECUTE.get(), 1), unbreaking);
        // An ultimate on the left stack leaves the output empty.
        assertTrue(menu.m_38853_(2).m_7993_().m_41619_(), "an ultimate locks the anvil");
        // Both stacks are shift-clicked back out before the over-cap merge is tried.
        click(0, ClickType.QUICK_MOVE);
        click(1, ClickType.QUICK_MOVE);
        put(3, sword(Enchantments.f_44977_, 6), book);
        assertEquals(Map.of(Enchantments.f_44977_, 6), enchants(menu.m_38853_(2).m_7993_()));
        assertEquals(6, anvil.m_39028_(), "6 levels x 1 for a common book enchantment");
        click(2, ClickType.PICKUP);
        // 10 levels less the cost of 6 leaves 4.
        assertEquals(4, w.player.f_36078_);
    }

    @Test
    void screenDrawsTabsAndCostSendsTheNameAndTabClicks() {
        // Opened with 0 levels, so any cost is unaffordable.
        AncientAnvilMenu anvil = open(0, 0);
        assertInstanceOf(AncientAnvilScreen.class, mc.f_91080_);
        put(9, sword());
        // Clicks the name field and types Blade; the tick lets the rename payload reach the server
        // menu.
        mc.click(LEFT + 70, TOP + 28, 0);
        "Blade".chars().forEach(c -> mc.typeChar((char) c, 0));
        w.server.tick();
        assertEquals("Blade", menu.m_38853_(2).m_7993_().m_41786_().getString(), "renamed through the payload");
        assertEquals(1, anvil.getForgeCost());
        GuiGraphics gui = mc.renderFrame(0).gui();
        assertTrue(gui.texts().containsAll(List.of("Forge", "Ultimate", "Remove", "Blade",
                Component.m_237110_("container.repair.cost", 1).getString())), gui.texts().toString());
        // The cost text is drawn in red because 0 levels cannot pay the cost of 1.
        assertTrue(gui.drawn(GuiGraphics.Text.class).stream().anyMatch(t -> t.color() == 0xFFFF6060), "cost in red: 0 levels");
        // Clicks at LEFT + 81 and TOP - 10, above the panel, which must select tab 1.
        mc.click(LEFT + 5 + 56 + 20, TOP - 10, 0);
        assertEquals(1, anvil.getActiveTab());
        gui = mc.renderFrame(0).gui();
        // The first blit of the frame is the panel background, and its texture must exist among
        // the mod's resources.
        String texture = gui.drawn(GuiGraphics.Blit.class).get(0).texture().m_135815_();
        assertEquals("textures/gui/container/ancient_anvil_ultimate.png", texture);
        assertNotNull(getClass().getResource("/assets/baileys_enchantments/" + texture));
        assertTrue(gui.texts().contains(Component.m_237115_("container.baileys_enchantments.ultimate.hint").getString()));
    }
}
