/*
 * Measures enchanting power around a table. offsets() lists the positions on a square ring 2 or 3
 * blocks out, across four layers starting at the table's height. totalPower adds one for each
 * block tagged ENCHANTMENT_POWER_PROVIDER whose straight path back to the table runs only through
 * blocks tagged BlockTags.f_278486_. powerFactor turns that sum into a value from 0 to 1.
 */
package com.fendaza.enchantments.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class EnchantPower {
    public static final int INNER_RADIUS = 2;
    public static final int OUTER_RADIUS = 3;
    public static final int LAYERS       = 4;
    public static final int BASE_POWER = 15;
    public static final int POWER_SOFT_CAP = 60;
    private static final int WEIGHT_PROVIDER = 1;

    /**
     * Filled on the first offsets() call: 40 positions a layer, 160 in all, reused afterwards and
     * unmodifiable through List.copyOf.
     */
    private static List<BlockPos> OFFSETS = null;
    private EnchantPower() {}

    public static List<BlockPos> offsets() {
        if (OFFSETS != null) return OFFSETS;
        List<BlockPos> list = new ArrayList<>();
        for (int y = 0; y < LAYERS; y++)
            for (int x = -OUTER_RADIUS; x <= OUTER_RADIUS; x++)
                for (int z = -OUTER_RADIUS; z <= OUTER_RADIUS; z++) {
                    int ring = Math.max(Math.abs(x), Math.abs(z));
                    if (ring >= INNER_RADIUS) list.add(new BlockPos(x, y, z));
                }
        OFFSETS = List.copyOf(list);
        return OFFSETS;
    }

    public static float powerFactor(int power) {
        if (power <= BASE_POWER) return 0.0f;
        if (power >= POWER_SOFT_CAP) return 1.0f;
        // Linear between 15 and 60: a power of 33 gives (33 - 15) / 45 = 0.4.
        return (power - BASE_POWER) / (float) (POWER_SOFT_CAP - BASE_POWER);
    }

    public static int totalPower(Level level, BlockPos tablePos) {
        int power = 0;
        for (BlockPos offset : offsets()) {
            power += powerAt(level, tablePos, offset);
        }
        return power;
    }

    public static int powerAt(Level level, BlockPos tablePos, BlockPos offset) {
        BlockState state = level.m_8055_(tablePos.m_121955_(offset));
        int weight = weightOf(state);
        // Blocks with no weight skip the line-of-sight scan.
        if (weight == 0) return 0;
        return hasLineOfSight(level, tablePos, offset) ? weight : 0;
    }

    private static int weightOf(BlockState state) {
        return state.m_204336_(ModTags.Blocks.ENCHANTMENT_POWER_PROVIDER) ? WEIGHT_PROVIDER : 0;
    }

    private static boolean hasLineOfSight(Level level, BlockPos tablePos, BlockPos offset) {
        int steps = Math.max(Math.abs(offset.m_123341_()), Math.abs(offset.m_123343_()));
        // Checks only the cells between the table and the target, at the target's layer; integer
        // division rounds toward zero. For offset (3, 1, -2): steps 3, checked cells (1, 1, 0) and
        // (2, 1, -1).
        for (int step = 1; step < steps; step++) {
            BlockPos between = tablePos.m_7918_(
                    offset.m_123341_() * step / steps,
                    offset.m_123342_(),
                    offset.m_123343_() * step / steps);
            if (!level.m_8055_(between).m_204336_(BlockTags.f_278486_)) {
                return false;
            }
        }
        return true;
    }
}
