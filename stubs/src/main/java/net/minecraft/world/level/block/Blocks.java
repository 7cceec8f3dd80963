// Stand-in for the game's Blocks: the vanilla blocks the mod names (plus a few plain ones), registered by id.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().m_60910_().m_60993_().m_222994_()));
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(1.5F, 6.0F)));
    public static final Block f_50752_ = register("bedrock", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.0F).m_60993_()));
    public static final Block f_49999_ = register("oak_log", new Block(Properties.m_284310_().m_60978_(2.0F)));
    public static final Block f_49996_ = register("iron_ore", new Block(Properties.m_284310_().m_60999_().m_60913_(3.0F, 3.0F).fortuneDrops()));
    public static final Block f_49990_ = register("water", new LiquidBlock(Fluids.f_76193_, Properties.m_284310_().m_60910_().m_60978_(100.0F).m_60993_().m_278166_(PushReaction.DESTROY)));
    public static final Block f_49991_ = register("lava", new LiquidBlock(Fluids.f_76195_, Properties.m_284310_().m_60910_().m_60978_(100.0F).m_60953_(s -> 15).m_60993_().m_278166_(PushReaction.DESTROY)));
    public static final Block f_50450_ = register("magma_block", new Block(Properties.m_284310_().m_60999_().m_60953_(s -> 3).m_60978_(0.5F)));
    public static final Block f_50330_ = register("redstone_block", new Block(Properties.m_284310_().m_60999_().m_60913_(5.0F, 6.0F)));
    public static final Block f_152500_ = register("sculk_sensor", new SculkSensorBlock(Properties.m_284310_().m_60978_(1.5F).m_60953_(s -> 1)));
    public static final Block f_276595_ = register("calibrated_sculk_sensor", new SculkSensorBlock(Properties.m_284310_().m_60978_(1.5F).m_60953_(s -> 1)));

    private Blocks() {}

    /**
     * Registers straight into Forge's block registry when this class initialises; only the blocks
     * listed here exist, not the game's full set.
     */
    private static Block register(String path, Block block) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        ForgeRegistries.BLOCKS.register(id, block);
        return block;
    }

    /** Host: makes sure the vanilla blocks are built and registered. */
    public static void bootstrap() {
    }
}
