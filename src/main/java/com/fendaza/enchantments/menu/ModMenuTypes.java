package com.fendaza.enchantments.menu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's menu-type registry.
 */
public class ModMenuTypes {
    /** Deferred register for the mod's {@link net.minecraft.world.inventory.MenuType}s. */
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
        DeferredRegister.create(ForgeRegistries.MENU_TYPES, "baileys_enchantments");

    /** The menu type used by {@link AncientEnchantmentMenu}. */
    public static final RegistryObject<MenuType<AncientEnchantmentMenu>> ANCIENT_ENCHANTING_TABLE =
        MENU_TYPES.register("ancient_enchanting_table",
            () -> IForgeMenuType.create((windowId, inv, data) -> new AncientEnchantmentMenu(windowId, inv)));

    /** The menu type used by {@link AncientAnvilMenu}. */
    public static final RegistryObject<MenuType<AncientAnvilMenu>> ANCIENT_ANVIL =
        MENU_TYPES.register("ancient_anvil",
            () -> IForgeMenuType.create((windowId, inv, data) -> new AncientAnvilMenu(windowId, inv)));

}
