/*
 * Registers the mod's single creative tab under the baileys_enchantments namespace and places it
 * after the vanilla tab named in withTabsBefore. Its icon and contents read ModItems registry
 * objects lazily, inside suppliers, so nothing is resolved while this class loads.
 */
package com.fendaza.enchantments.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "baileys_enchantments");

    /**
     * The icon supplier runs later, after item registration, which is why it can safely call get
     * on the enchanting table.
     */
    public static final RegistryObject<CreativeModeTab> MAIN_TAB = CREATIVE_MODE_TABS.register("main", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.baileys_enchantments"))
            .withTabsBefore(CreativeModeTabs.f_256731_)
            .m_257737_(() -> ModItems.ANCIENT_ENCHANTING_TABLE.get().m_7968_())
            .m_257501_((parameters, output) -> {
                // Entries appear in the tab in the order of these calls. A new item must be added
                // here to be listed.
                output.m_246326_(ModItems.ANCIENT_ENCHANTING_TABLE.get());
                output.m_246326_(ModItems.ANCIENT_ANVIL.get());
                output.m_246326_(ModItems.CORRUPTED_BOOKSHELF.get());
                output.m_246326_(ModItems.WARDEN_HEART.get());
                output.m_246326_(ModItems.ECHO_UPGRADE_TEMPLATE.get());
                output.m_246326_(ModItems.DARK_CRYSTAL.get());
                output.m_246326_(ModItems.SCARLET_CRYSTAL.get());
                output.m_246326_(ModItems.CORRUPTED_UPGRADE_SMITHING_TEMPLATE.get());
                output.m_246326_(ModItems.CORRUPTED_HELMET.get());
                output.m_246326_(ModItems.CORRUPTED_CHESTPLATE.get());
                output.m_246326_(ModItems.CORRUPTED_LEGGINGS.get());
                output.m_246326_(ModItems.CORRUPTED_BOOTS.get());
            }).m_257652_());
}
