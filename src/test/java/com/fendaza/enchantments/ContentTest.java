/*
 * Tests of the creative tab's contents and of enchantment rules, run after a single mod load by
 * StandInLauncher. One test fills the mod's tab and compares its items, in order, and its title
 * against fixed values. The other two read enchantments from their registry objects and check
 * their flags, whether a diamond sword or a book is accepted through m_6081_, and which pairs
 * m_44695_ accepts or rejects.
 */
package com.fendaza.enchantments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.item.ModCreativeTabs;
import com.fendaza.enchantments.item.ModItems;

import java.util.List;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** S3 creative tab and S4 enchantment rules. */
class ContentTest {

    @BeforeAll
    static void load() {
        // Because of @BeforeAll this runs once for the class, before either test; both tests read
        // registry objects, which only hold values once the mod is loaded.
        StandInLauncher.loadMods();
    }

    @Test
    void creativeTabListsTheTwelveItemsInOrder() {
        CreativeModeTab tab = ModCreativeTabs.MAIN_TAB.get();
        // The tab is filled with display parameters first, and its item list is read only after
        // that call.
        tab.m_269498_(new CreativeModeTab.ItemDisplayParameters(false));
        List<Item> shown = tab.m_261235_().stream().map(ItemStack::m_41720_).toList();
        // assertEquals on lists compares position by position, so the same twelve items in another
        // order fail this test just as a missing item does.
        assertEquals(List.of(ModItems.ANCIENT_ENCHANTING_TABLE.get(), ModItems.ANCIENT_ANVIL.get(),
                ModItems.CORRUPTED_BOOKSHELF.get(), ModItems.WARDEN_HEART.get(), ModItems.ECHO_UPGRADE_TEMPLATE.get(),
                ModItems.DARK_CRYSTAL.get(), ModItems.SCARLET_CRYSTAL.get(),
                ModItems.CORRUPTED_UPGRADE_SMITHING_TEMPLATE.get(), ModItems.CORRUPTED_HELMET.get(),
                ModItems.CORRUPTED_CHESTPLATE.get(), ModItems.CORRUPTED_LEGGINGS.get(), ModItems.CORRUPTED_BOOTS.get()),
                shown);
        assertEquals("Bailey's Extended Enchantments", tab.m_40786_().getString());
    }

    @Test
    void ultimatesAndSecretsAreSingleLevelTreasuresThatExcludeEachOther() {
        // Each of the two must report 1 from m_6586_, true from m_6591_ and false from m_6594_ and
        // m_6592_, and must reject a plain diamond sword through m_6081_; the message ties that
        // rejection to the /enchant override.
        for (Enchantment e : List.of(ModEnchantments.EXECUTE.get(), ModEnchantments.IMMORTAL.get())) {
            assertEquals(1, e.m_6586_());
            assertTrue(e.m_6591_());
            assertFalse(e.m_6594_());
            assertFalse(e.m_6592_());
            assertFalse(e.m_6081_(new ItemStack(Items.DIAMOND_SWORD)), "only under the /enchant override");
        }
        // m_44695_ is called on one side only here, so these lines check just EXECUTE against
        // OBLITERATE and RESONANCE against UMBRA, not the reverse pairs.
        assertFalse(ModEnchantments.EXECUTE.get().m_44695_(ModEnchantments.OBLITERATE.get()));
        assertFalse(ModEnchantments.RESONANCE.get().m_44695_(ModEnchantments.UMBRA.get()));
    }

    @Test
    void weaponEffectsAndDeepDarkFamiliesExcludeTheirKin() {
        Enchantment venom = ModEnchantments.VENOM.get();
        assertFalse(venom.m_44695_(ModEnchantments.WITHER_TOUCH.get()));
        assertFalse(ModEnchantments.FROSTBITE.get().m_44695_(venom));
        // The positive case sets the limit of the exclusion: VENOM rejects WITHER_TOUCH and is
        // rejected by FROSTBITE, yet still accepts VAMPIRIC.
        assertTrue(venom.m_44695_(ModEnchantments.VAMPIRIC.get()));

        // Each vanilla enchantment here is named only by its field; the messages say which family
        // the test expects it to be in or out of.
        assertFalse(ModEnchantments.SCULKBANE.get().m_44695_(Enchantments.f_44978_), "smite is in the damage family");
        assertTrue(ModEnchantments.SCULKBANE.get().m_44695_(Enchantments.f_44977_), "sharpness never counts");
        assertTrue(ModEnchantments.SHATTER.get().m_44695_(Enchantments.f_44977_));
        assertFalse(ModEnchantments.DEEPWARD.get().m_44695_(Enchantments.f_44965_), "protection family");
        assertFalse(ModEnchantments.SILENCE.get().m_44695_(Enchantments.f_44965_));

        // The held stack is a vanilla item given only by its field; the message says it stands for
        // a book.
        assertTrue(ModEnchantments.VAMPIRIC.get().m_6081_(new ItemStack(Items.f_42517_)), "simple ones accept books");
    }
}
