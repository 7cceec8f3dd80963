/*
 * Saved data mapping army UUIDs to ShadowArmy objects. It is fetched by name from the data storage
 * of the level returned by m_129783_, so every caller on a server shares one instance. armyOf
 * creates missing armies on demand, while has tests for an army without that side effect. m_7176_
 * writes each army under its UUID string inside an "Armies" compound, and load reverses this.
 * Changes are only marked for saving when markDirty is called.
 */
package com.fendaza.enchantments.shadow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent record of every shadow army: its roster plus whether each soldier is currently
 * deployed. Lives in the overworld's data storage so it survives restarts.
 */
public final class ShadowArmies extends SavedData {

    private static final String NAME = "baileys_shadow_armies";

    /**
     * byId and all hand out this live map, so edits made through them also need markDirty to be
     * persisted.
     */
    private final Map<UUID, ShadowArmy> armies = new HashMap<>();

    public static ShadowArmies get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(ShadowArmies::load, ShadowArmies::new, NAME);
    }

    public ShadowArmy armyOf(UUID armyId) {
        return armies.computeIfAbsent(armyId, id -> new ShadowArmy());
    }

    public boolean has(UUID armyId) {
        return armies.containsKey(armyId);
    }

    public Collection<ShadowArmy> all() {
        return armies.values();
    }

    public Map<UUID, ShadowArmy> byId() {
        return armies;
    }

    /** Armies that keep soldiers deployed and are held by the given player, for upkeep checks. */
    public List<UUID> deployedBy(UUID player) {
        // An army with a null holder never matches, because player.equals(null) is false.
        List<UUID> out = new ArrayList<>();
        for (Map.Entry<UUID, ShadowArmy> e : armies.entrySet()) {
            if (player.equals(e.getValue().holder()) && e.getValue().anyDeployed()) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    public void markDirty() {
        this.m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag all = new CompoundTag();
        for (Map.Entry<UUID, ShadowArmy> e : armies.entrySet()) {
            all.m_128365_(e.getKey().toString(), e.getValue().save());
        }
        tag.m_128365_("Armies", all);
        return tag;
    }

    private static ShadowArmies load(CompoundTag tag) {
        ShadowArmies data = new ShadowArmies();
        CompoundTag all = tag.m_128469_("Armies");
        for (String key : all.m_128431_()) {
            // Only entries that are compound tags (type id 10) are read; anything else is skipped
            // silently.
            if (all.m_128423_(key) instanceof CompoundTag armyTag && all.m_128435_(key) == 10) {
                // A key that is not a UUID string makes UUID.fromString throw, and only that army
                // is dropped.
                try {
                    data.armies.put(UUID.fromString(key), ShadowArmy.load(armyTag));
                } catch (IllegalArgumentException ignored) {
                    // Malformed key — skip that army.
                }
            }
        }
        return data;
    }
}
