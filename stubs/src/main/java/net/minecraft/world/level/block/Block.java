// Stand-in for the game's Block: state definition, default state, placement, drops and break hooks.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        this.m_7926_(builder);
        this.f_49792_ = builder.create(BlockState::new);
        this.m_49959_(this.f_49792_.m_61090_());
    }

    /** A shape from coordinates in sixteenths of a block. */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void m_49959_(BlockState state) { this.defaultState = state; }

    public final BlockState m_49966_() { return defaultState; }

    public StateDefinition<Block, BlockState> m_49965_() { return f_49792_; }

    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) { return m_49966_(); }

    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    /** Host: this block's registry id, or null when it is not registered. */
    @Nullable
    public ResourceLocation registryId() {
        Blocks.bootstrap();
        return ForgeRegistries.BLOCKS.getResourceKey(this).map(k -> k.m_135782_()).orElse(null);
    }

    @Override
    public String toString() {
        // Prints the bare registry id, unlike the game's Block, which prints it wrapped as
        // Block{...}.
        ResourceLocation id = registryId();
        return id == null ? getClass().getSimpleName() : id.toString();
    }

    @Override
    public Item m_5456_() { return Item.m_41439_(this); }

    /** The items this block drops for the given tool (its own item; ores multiply by Fortune). */
    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity be, @Nullable Entity entity, ItemStack tool) {
        // No loot table is consulted, unlike the game; the result comes only from drops.
        return state.m_60734_().drops(state, level, tool);
    }

    protected List<ItemStack> drops(BlockState state, Level level, ItemStack tool) {
        Item item = m_5456_();
        List<ItemStack> out = new ArrayList<>();
        if (f_60439_.noLootTable() || item == Items.f_41852_) return out;
        int count = 1;
        if (f_60439_.hasFortuneDrops() && !tool.m_41619_()) {
            int fortune = EnchantmentHelper.m_44843_(Enchantments.f_44987_, tool);
            if (fortune > 0) {
                int bonus = level.f_46441_.m_188503_(fortune + 2) - 1;
                count *= Math.max(0, bonus) + 1;
            }
        }
        out.add(new ItemStack(item, count));
        return out;
    }

    /**
     * Unlike the game, spawnAfterBreak is not called afterwards, so nothing beyond the item drops
     * (such as experience) appears.
     */
    public static void m_49881_(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity be, @Nullable Entity entity, ItemStack tool) {
        if (level instanceof ServerLevel sl) {
            for (ItemStack drop : m_49874_(state, sl, pos, be, entity, tool)) {
                m_49840_(level, pos, drop);
            }
        }
    }

    /** Spawns an item entity inside the block cell, slightly jittered. */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // Unlike the game, the doTileDrops game rule is not checked.
        if (level.f_46443_ || stack.m_41619_()) return;
        RandomSource r = level.f_46441_;
        double x = pos.m_123341_() + 0.5 + (r.m_188500_() - 0.5) * 0.5;
        double y = pos.m_123342_() + 0.375 + (r.m_188500_() - 0.5) * 0.5;
        double z = pos.m_123343_() + 0.5 + (r.m_188500_() - 0.5) * 0.5;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.m_32010_(10);
        level.m_7967_(item);
    }
}
