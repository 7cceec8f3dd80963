/*
 * Registers the table's block entity type under the mod namespace and exposes it as a
 * RegistryObject. The ticker and the client renderer both look it up here.
 */
package com.fendaza.enchantments.block;

import com.fendaza.enchantments.BaileysEnchantments;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, BaileysEnchantments.MODID);

    /**
     * Valid only for the ANCIENT_ENCHANTING_TABLE block. Its get() runs inside the supplier, after
     * blocks are registered. m_58966_ receives null as its argument.
     */
    public static final RegistryObject<BlockEntityType<AncientEnchantingTableBlockEntity>> ANCIENT_ENCHANTING_TABLE =
            BLOCK_ENTITIES.register("ancient_enchanting_table", () ->
                    BlockEntityType.Builder.m_155273_(AncientEnchantingTableBlockEntity::new,
                            ModBlocks.ANCIENT_ENCHANTING_TABLE.get()).m_58966_(null));
}
