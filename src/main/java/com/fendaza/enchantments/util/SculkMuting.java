package com.fendaza.enchantments.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SculkSensorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SculkSensorPhase;

/**
 * Tracks which sculk sensors are currently muted by which enchantment table, and answers whether a
 * position is near one of them.
 *
 * <p>The index is keyed per {@link Level}, so a table in one level never mutes another.
 * {@link WeakHashMap} lets an unloaded level be collected instead of being kept alive by this map.
 * The inner map is keyed by table position and stays an ordinary one.
 */
public class SculkMuting {

	/**
	 * How close a position must be to a muted sensor to count as near it - 8 blocks, squared.
	 */
	private static final double HEARING_RANGE_SQ = 8.0d * 8.0d;

	/** level -> (table pos -> the sculk-sensor positions that table has muted). */
	private static final Map<Level, Map<BlockPos, Set<BlockPos>>> MUTED_BY_TABLE = new WeakHashMap<>();

	private SculkMuting() {
	}

	/**
	 * Records every sculk sensor (plain or calibrated) at the table's shelf offsets as muted by this
	 * table, replacing whatever this table had muted before. Any of those sensors that is not inactive
	 * is deactivated. A table with no sensors around it is dropped from the index.
	 */
	public static void updateMutedSensors(Level level, BlockPos tablePos) {
		Set<BlockPos> muted = new HashSet<>();
		for (BlockPos offset : EnchantPower.offsets()) {
			BlockPos shelf = tablePos.m_121955_(offset);
			BlockState state = level.m_8055_(shelf);
			if (!state.m_60713_(Blocks.f_152500_) && !state.m_60713_(Blocks.f_276595_)) {
				continue;
			}
			muted.add(shelf.m_7949_());
			// force a sensor that is active or cooling down back to inactive
			if (SculkSensorBlock.m_154487_(state) != SculkSensorPhase.INACTIVE) {
				SculkSensorBlock.m_154407_(level, shelf, state);
			}
		}
		Map<BlockPos, Set<BlockPos>> atLevel = MUTED_BY_TABLE.computeIfAbsent(level, l -> new HashMap<>());
		if (muted.isEmpty()) {
			atLevel.remove(tablePos);
		} else {
			atLevel.put(tablePos.m_7949_(), muted);
		}
	}

	/**
	 * Forgets the mutes a table placed, for when it is removed.
	 */
	public static void clearTable(Level level, BlockPos tablePos) {
		Map<BlockPos, Set<BlockPos>> atLevel = MUTED_BY_TABLE.get(level);
		if (atLevel != null) {
			atLevel.remove(tablePos);
		}
	}

	/**
	 * Whether {@code pos} is within range of a sensor that some table has muted. Checked only against
	 * sensors some table has actually muted.
	 */
	public static boolean isNearMutedSensor(Level level, BlockPos pos) {
		Map<BlockPos, Set<BlockPos>> atLevel = MUTED_BY_TABLE.get(level);
		if (atLevel == null || atLevel.isEmpty()) {
			return false;
		}
		for (Set<BlockPos> sensors : atLevel.values()) {
			for (BlockPos sensor : sensors) {
				if (sensor.m_123331_(pos) <= HEARING_RANGE_SQ) {
					return true;
				}
			}
		}
		return false;
	}
}
