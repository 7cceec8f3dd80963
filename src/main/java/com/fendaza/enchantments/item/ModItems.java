/*
 * Declares the mod's items through a Forge DeferredRegister keyed to the baileys_enchantments
 * namespace. Each constructor runs inside a supplier, so the items are only built when
 * registration fires. The three block items wrap blocks from ModBlocks, so those blocks must
 * already exist when the suppliers run. The four armor pieces share ModArmorMaterials.CORRUPTED
 * and differ only in slot type.
 */
package com.fendaza.enchantments.item;

import com.fendaza.enchantments.block.ModBlocks;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    /**
     * Each string id here becomes the item's registry path, and models, lang keys and recipes look
     * items up by it.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "baileys_enchantments");

    /**
     * Calling ModBlocks.ANCIENT_ENCHANTING_TABLE.get() inside the supplier defers the block lookup
     * to item registration. That lookup depends on block registration having run first.
     */
    public static final RegistryObject<BlockItem> ANCIENT_ENCHANTING_TABLE = ITEMS.register("ancient_enchanting_table",
            () -> new BlockItem(ModBlocks.ANCIENT_ENCHANTING_TABLE.get(), new Item.Properties()));

    public static final RegistryObject<BlockItem> CORRUPTED_BOOKSHELF = ITEMS.register("corrupted_bookshelf",
            () -> new BlockItem(ModBlocks.CORRUPTED_BOOKSHELF.get(), new Item.Properties()));

    public static final RegistryObject<BlockItem> ANCIENT_ANVIL = ITEMS.register("ancient_anvil",
            () -> new BlockItem(ModBlocks.ANCIENT_ANVIL.get(), new Item.Properties()));

    /**
     * Plain items carry default properties with no custom behaviour. Any use of them is driven by
     * code that checks for these entries.
     */
    public static final RegistryObject<Item> WARDEN_HEART = ITEMS.register("warden_heart",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> ECHO_UPGRADE_TEMPLATE = ITEMS.register("echo_upgrade_template",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> DARK_CRYSTAL = ITEMS.register("dark_crystal",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> SCARLET_CRYSTAL = ITEMS.register("scarlet_crystal",
            () -> new Item(new Item.Properties()));


    /**
     * Durability, protection and repair rules all come from the shared CORRUPTED material; only
     * the slot changes between the four pieces.
     */
    public static final RegistryObject<ArmorItem> CORRUPTED_HELMET = ITEMS.register("corrupted_helmet",
            () -> new ArmorItem(ModArmorMaterials.CORRUPTED, ArmorItem.Type.HELMET, new Item.Properties()));

    public static final RegistryObject<ArmorItem> CORRUPTED_CHESTPLATE = ITEMS.register("corrupted_chestplate",
            () -> new ArmorItem(ModArmorMaterials.CORRUPTED, ArmorItem.Type.CHESTPLATE, new Item.Properties()));

    public static final RegistryObject<ArmorItem> CORRUPTED_LEGGINGS = ITEMS.register("corrupted_leggings",
            () -> new ArmorItem(ModArmorMaterials.CORRUPTED, ArmorItem.Type.LEGGINGS, new Item.Properties()));

    public static final RegistryObject<ArmorItem> CORRUPTED_BOOTS = ITEMS.register("corrupted_boots",
            () -> new ArmorItem(ModArmorMaterials.CORRUPTED, ArmorItem.Type.BOOTS, new Item.Properties()));

    /**
     * Registered after the armor, but it appears earlier in ModCreativeTabs, because tab order
     * follows that list rather than this file.
     */
    public static final RegistryObject<Item> CORRUPTED_UPGRADE_SMITHING_TEMPLATE = ITEMS.register("corrupted_upgrade_smithing_template",
            () -> new Item(new Item.Properties()));
}
