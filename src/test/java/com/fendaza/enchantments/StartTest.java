/*
 * Tests that loading through StandInLauncher fills every register of the mod with the expected
 * number of entries and registers the network messages, and that the setup log line follows the
 * config. Each test calls loadMods itself, so neither depends on the other running first. The
 * setup test calls the mod's private setup listener by reflection on the loaded mod instance and
 * captures standard error to look for the log text.
 */
package com.fendaza.enchantments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendaza.enchantments.block.ModBlockEntities;
import com.fendaza.enchantments.block.ModBlocks;
import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.entity.ModEntities;
import com.fendaza.enchantments.item.ModCreativeTabs;
import com.fendaza.enchantments.item.ModItems;
import com.fendaza.enchantments.loot.ModLootModifiers;
import com.fendaza.enchantments.menu.ModMenuTypes;
import com.fendaza.enchantments.network.ModNetwork;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.StandInLauncher;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

/** S1: the stand-in loader constructs the mod, fills its registers and runs setup; S2: the config. */
class StartTest {

    @Test
    void loadingFillsEveryRegisterAndRegistersTheMessages() {
        StandInLauncher.loadMods();
        // The counts are exact: assertFilled fails on one entry too many as well as one too few,
        // so adding a block, item or enchantment means changing its number here.
        assertFilled(ModBlocks.BLOCKS, 3);
        assertFilled(ModItems.ITEMS, 12);
        assertFilled(ModEnchantments.ENCHANTMENTS, 35);
        assertFilled(ModCreativeTabs.CREATIVE_MODE_TABS, 1);
        assertFilled(ModMenuTypes.MENU_TYPES, 2);
        assertFilled(ModBlockEntities.BLOCK_ENTITIES, 1);
        assertFilled(ModEntities.ENTITY_TYPES, 3);
        assertFilled(ModLootModifiers.LOOT_MODIFIER_SERIALIZERS, 1);
        // List.copyOf keeps the key set's iteration order, so the message ids must come back as 0
        // to 7 in ascending order, eight of them, and none may be skipped.
        assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7), List.copyOf(ModNetwork.CHANNEL.registeredMessages().keySet()));
    }

    @Test
    void setupLogLineFollowsTheConfig() throws ReflectiveOperationException {
        StandInLauncher.loadMods();
        // the mod's common-setup listener, as the mod bus calls it (the bus itself has already run setup once)
        Method setup = BaileysEnchantments.class.getDeclaredMethod("commonSetup", FMLCommonSetupEvent.class);
        setup.setAccessible(true);
        // The instance is the one the loader built for BaileysEnchantments.MODID, so the listener
        // runs on the same object the mod bus uses.
        Object mod = StandInLauncher.mods().get(BaileysEnchantments.MODID).instance();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The replacement stream flushes on each write, so text printed by setup is in the buffer
        // by the time the assertion reads it.
        System.setErr(new PrintStream(log, true));
        try {
            // False has to come first: the buffer is never cleared, so once "Mod loaded!" has been
            // printed, every later check of it would see the text.
            Config.LOG_ON_SETUP.set(false);
            setup.invoke(mod, new FMLCommonSetupEvent());
            assertFalse(log.toString().contains("Mod loaded!"));
            Config.LOG_ON_SETUP.set(true);
            setup.invoke(mod, new FMLCommonSetupEvent());
            assertTrue(log.toString().contains("Mod loaded!"));
        } finally {
            // Restoring standard error in finally keeps the real stream for later tests even when
            // an assertion or the reflective call fails.
            System.setErr(err);
        }
    }

    private static void assertFilled(DeferredRegister<?> register, int count) {
        assertEquals(count, register.getEntries().size());
        // Every entry must also resolve to a non-null object, and a failure message shows that
        // entry's id.
        for (RegistryObject<?> entry : register.getEntries()) assertNotNull(entry.get(), entry.getId().toString());
    }
}
