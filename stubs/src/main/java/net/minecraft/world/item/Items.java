// Stand-in for the game's Items: the vanilla items the mod (and its jobs) name, registered under minecraft ids.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    /** AIR: what an empty stack holds */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    /** BOOK */
    public static final Item f_42517_ = register("book", new Item(new Item.Properties()) {
        @Override public boolean m_8120_(ItemStack stack) { return stack.m_41613_() == 1; }
    });
    /** ENCHANTED_BOOK */
    public static final Item f_42690_ = register("enchanted_book", new EnchantedBookItem(new Item.Properties().m_41487_(1)));
    /** ECHO_SHARD */
    public static final Item f_220224_ = register("echo_shard", new Item(new Item.Properties()));
    /** BOW */
    public static final Item f_42411_ = register("bow", new BowItem(new Item.Properties().m_41503_(384)));
    /** ARROW */
    public static final Item f_42412_ = register("arrow", new ArrowItem(new Item.Properties()));
    /** SPECTRAL_ARROW */
    public static final Item f_42737_ = register("spectral_arrow", new ArrowItem(new Item.Properties()));

    // Gear the jobs are tried with (not named by the mod).
    public static final Item DIAMOND_SWORD = register("diamond_sword", new SwordItem(new Item.Properties().m_41503_(1561)));
    /**
     * Built as a plain DiggerItem with no tier, while the game's diamond pickaxe is a PickaxeItem
     * of the diamond tier.
     */
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new DiggerItem(BlockTags.create(new ResourceLocation("mineable/pickaxe")), new Item.Properties().m_41503_(1561)));
    public static final Item DIAMOND_AXE = register("diamond_axe", new AxeItem(new Item.Properties().m_41503_(1561)));
    public static final Item TRIDENT = register("trident", new TridentItem(new Item.Properties().m_41503_(250)));
    public static final Item STONE = register("stone", new BlockItem(Blocks.f_50069_, new Item.Properties()));
    public static final Item OAK_LOG = register("oak_log", new BlockItem(Blocks.f_49999_, new Item.Properties()));
    public static final Item IRON_ORE = register("iron_ore", new BlockItem(Blocks.f_49996_, new Item.Properties()));
    public static final Item MAGMA_BLOCK = register("magma_block", new BlockItem(Blocks.f_50450_, new Item.Properties()));
    public static final Item REDSTONE_BLOCK = register("redstone_block", new BlockItem(Blocks.f_50330_, new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item CHARCOAL = register("charcoal", new Item(new Item.Properties()));

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation(name), item);
        return item;
    }
}
