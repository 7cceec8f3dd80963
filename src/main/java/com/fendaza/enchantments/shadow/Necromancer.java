package com.fendaza.enchantments.shadow;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The necromancer themselves: a persistent per-player level that governs the
 * shadow army's reach.
 *
 * <h3>50 levels, a linear cap curve</h3>
 * Strength (max simultaneous soldiers) = {@code 3 + round(37 * (level-1)/49)}:
 * 3 at level 1, rising to 40 at level 50.
 *
 * <h3>The slaughter gate</h3>
 * XP comes only from kills made by your shadows. After ten such kills without
 * a kill of your own, the gate shuts and shadow kills stop earning XP until you
 * kill something yourself.
 */
public final class Necromancer extends SavedData {
    private static final String NAME = "baileys_necromancers";

    private static final int MAX_LEVEL = 50;

    public static final class Record {
        public int xp;
        public int level = 1;
        /** Soldier kills since the player's own last kill. */
        public int killsSinceOwn;

        CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("Xp", xp);
            tag.m_128405_("Level", level);
            tag.m_128405_("KillsSinceOwn", killsSinceOwn);
            return tag;
        }

        static Record load(CompoundTag tag) {
            Record r = new Record();
            r.xp = tag.m_128451_("Xp");
            r.level = Math.max(1, tag.m_128451_("Level"));
            r.killsSinceOwn = tag.m_128451_("KillsSinceOwn");
            return r;
        }
    }

    private final Map<UUID, Record> records = new HashMap<>();

    public static Necromancer get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                Necromancer::load, Necromancer::new, NAME);
    }

    public Record of(UUID player) {
        return records.computeIfAbsent(player, p -> new Record());
    }

    public int levelOf(UUID player) {
        return of(player).level;
    }

    public int slotsOf(UUID player) {
        return slotsForLevel(levelOf(player));
    }

    /**
     * XP cost for one level step: piecewise linear, steeper from level 16 and
     * again from level 31. No further levels past the maximum.
     */
    public static int xpToNext(int level) {
        if (level >= MAX_LEVEL) return Integer.MAX_VALUE;
        if (level >= 31) return 9 * level - 158; // steep finale
        if (level >= 16) return 5 * level - 38;
        return 2 * level + 7; // gentle early curve
    }

    /**
     * Strength at each level (max simultaneous soldiers): linear from 3 at
     * level 1 to 40 at level 50, with the level clamped to that range.
     */
    public static int slotsForLevel(int level) {
        final double span = MAX_LEVEL - 1;
        int clamped = Math.max(1, Math.min(MAX_LEVEL, level));
        return 3 + Math.round((float) (37 * (clamped - 1) / span));
    }

    /** Award XP for soldier kills. Returns the number of levels gained. */
    public int award(UUID player, int amount) {
        if (amount <= 0) return 0;
        Record r = of(player);
        if (r.level >= MAX_LEVEL) return 0;
        r.xp += amount;
        int gained = 0;
        while (r.level < MAX_LEVEL) {
            int need = xpToNext(r.level);
            if (r.xp < need) break; // leftover XP carries over
            r.xp -= need;
            r.level++;
            gained++;
        }
        if (r.level >= MAX_LEVEL) r.xp = 0;
        m_77762_();
        return gained;
    }

    /**
     * Tally a soldier kill toward the slaughter gate. Returns {@code true} if
     * the kill still counts (XP from it may flow), {@code false} once the gate
     * is shut.
     */
    public boolean noteShadowKill(UUID player) {
        Record r = of(player);
        if (r.killsSinceOwn >= ShadowBalance.SHADOW_KILLS_PER_OWN_KILL) return false;
        r.killsSinceOwn++;
        m_77762_();
        return true;
    }

    /** The necromancer made a kill of their own: the gate opens. */
    public void noteOwnKill(UUID player) {
        Record r = of(player);
        if (r.killsSinceOwn == 0) return;
        r.killsSinceOwn = 0;
        m_77762_();
    }

    public boolean gateShut(UUID player) {
        return of(player).killsSinceOwn >= ShadowBalance.SHADOW_KILLS_PER_OWN_KILL;
    }

    /** Sets the level directly, clearing XP and the gate tally. */
    public void setLevel(UUID player, int level) {
        Record r = of(player);
        r.level = Math.max(1, Math.min(MAX_LEVEL, level));
        r.xp = 0;
        r.killsSinceOwn = 0;
        m_77762_();
    }

    /** Call after editing a record obtained from {@link #of}. */
    public void markDirty() {
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag all = new CompoundTag();
        for (Map.Entry<UUID, Record> e : records.entrySet()) {
            all.m_128365_(e.getKey().toString(), e.getValue().save());
        }
        tag.m_128365_("Necromancers", all);
        return tag;
    }

    private static Necromancer load(CompoundTag tag) {
        Necromancer data = new Necromancer();
        CompoundTag all = tag.m_128469_("Necromancers");
        for (String key : all.m_128431_()) {
            try {
                data.records.put(UUID.fromString(key), Record.load(all.m_128469_(key)));
            } catch (IllegalArgumentException ignored) { }
        }
        return data;
    }
}
