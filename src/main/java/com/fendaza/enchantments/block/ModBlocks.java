/*
 * Declares the mod's three blocks in one deferred register. Each supplier builds a block with its
 * properties only when the block registry event fires, and the RegistryObjects are then read by
 * items, block entity types and client setup.
 */
package com.fendaza.enchantments.block;

import com.fendaza.enchantments.BaileysEnchantments;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, BaileysEnchantments.MODID);

    /**
     * The table and the anvil share most builder calls. They differ in map colour, sound, the
     * constant returned by the state lambda (7 here, 5 on the anvil), and the anvil's push
     * reaction.
     */
    public static final RegistryObject<AncientEnchantingTableBlock> ANCIENT_ENCHANTING_TABLE =
            BLOCKS.register("ancient_enchanting_table", () ->
                    new AncientEnchantingTableBlock(BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283772_)
                            .m_60918_(SoundType.f_222472_)
                            .m_60999_()
                            .m_60953_(state -> 7)
                            .m_60913_(5.0F, 1200.0F)
                            .m_60955_()));

    /**
     * A plain Block with no subclass, so its behaviour comes only from these properties; any role
     * in enchant power is decided by EnchantPower.
     */
    public static final RegistryObject<Block> CORRUPTED_BOOKSHELF =
            BLOCKS.register("corrupted_bookshelf", () ->
                    new Block(BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283772_)
                            .m_60918_(SoundType.f_222472_)
                            .m_60978_(1.5f)));

    /**
     * PushReaction.BLOCK stops pistons from moving the anvil. The state lambda returns 5 for every
     * facing.
     */
    public static final RegistryObject<AncientAnvilBlock> ANCIENT_ANVIL =
            BLOCKS.register("ancient_anvil", () ->
                    new AncientAnvilBlock(BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283927_)
                            .m_60918_(SoundType.f_56749_)
                            .m_60999_()
                            .m_60953_(state -> 5)
                            .m_60913_(5.0F, 1200.0F)
                            .m_278166_(PushReaction.BLOCK)
                            .m_60955_()));
}
