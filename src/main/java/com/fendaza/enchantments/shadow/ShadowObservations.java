/*
 * Keeps, for each mob type id, a Record of the harmful effect ids and the highest damage seen from
 * that type, and turns those records into extra slot counts. observeEffect and observeDamage grow
 * the map and report whether anything changed, while of, extraSlots and observedDamage only read
 * it and give empty defaults for unknown types. get returns the stored instance under NAME, built
 * by load from the saved Seen compound or by the constructor when nothing is saved. m_7176_ writes
 * the map back in the same shape.
 */
package com.fendaza.enchantments.shadow;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * What mobs of each type have been seen to do: the harmful effects they inflicted and the
 * highest damage they dealt. Saved with the server.
 */
public final class ShadowObservations extends SavedData {

    /**
     * Key passed to the storage lookup in get, so data saved under any other key is not read back.
     */
    private static final String NAME = "baileys_shadow_observations";

    /**
     * of returns the stored instance when the type is known, so edits to its public fields change
     * the map directly.
     */
    public static final class Record {
        /** Every harmful effect seen from this type, by registry id. */
        public final Set<String> effects = new HashSet<>();

        /** The highest damage seen from this type. */
        public float maxDamage;

        /**
         * Writes effects as a list of string tags under Effects and maxDamage under MaxDamage, the
         * two keys load reads back.
         */
        CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            ListTag list = new ListTag();
            for (String id : effects) list.add(StringTag.m_129297_(id));
            tag.m_128365_("Effects", list);
            tag.m_128350_("MaxDamage", maxDamage);
            return tag;
        }

        static Record load(CompoundTag tag) {
            Record record = new Record();
            for (Tag element : tag.m_128437_("Effects", 8)) {
                // Each element's string form is taken as one effect id.
                record.effects.add(element.m_7916_());
            }
            record.maxDamage = tag.m_128457_("MaxDamage");
            return record;
        }
    }

    /**
     * Keyed by registry id rather than EntityType, so each key can become a compound key in
     * m_7176_ and be parsed back in load.
     */
    private final Map<ResourceLocation, Record> seen = new HashMap<>();

    /**
     * load rebuilds from saved data, and the no-argument constructor serves when nothing is saved
     * yet.
     */
    public static ShadowObservations get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                ShadowObservations::load, ShadowObservations::new, NAME);
    }

    /* -------------------------------------------------------------------- */
    /* Recording                                                            */
    /* -------------------------------------------------------------------- */

    /** Harmful effects only. Returns whether the effect was new for this type. */
    public boolean observeEffect(EntityType<?> type, MobEffect effect) {
        // Neutral and beneficial effects are dropped here, so a record's effects set only holds
        // ids of effects that were harmful when seen.
        if (effect.m_19483_() != MobEffectCategory.HARMFUL) return false;

        ResourceLocation typeId = ForgeRegistries.ENTITY_TYPES.getKey(type);
        ResourceLocation effectId = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        // A type or effect with no registry id has nothing to store, so it is ignored.
        if (typeId == null || effectId == null) return false;

        Record record = seen.computeIfAbsent(typeId, id -> new Record());
        // Set.add returns false for a duplicate, so the same effect id seen from the same type a
        // second time stops here and returns false.
        if (!record.effects.add(effectId.toString())) return false;

        // Reached only when the set grew, so this runs once per new type and effect pair.
        m_77762_();
        return true;
    }

    /** Returns whether the amount is a new highest damage for this type. */
    public boolean observeDamage(EntityType<?> type, float amount) {
        ResourceLocation typeId = ForgeRegistries.ENTITY_TYPES.getKey(type);
        // Amounts of zero or less never count, but a positive amount creates the type's record
        // even if it is not a new maximum.
        if (typeId == null || amount <= 0) return false;

        Record record = seen.computeIfAbsent(typeId, id -> new Record());
        // Strictly greater only: with maxDamage 6.0, a hit of 6.0 returns false and a hit of 7.5
        // replaces it.
        if (amount <= record.maxDamage) return false;

        record.maxDamage = amount;
        m_77762_();
        return true;
    }

    /* -------------------------------------------------------------------- */
    /* Reading                                                              */
    /* -------------------------------------------------------------------- */

    /** The record for a type, or a fresh empty one if nothing was seen. */
    public Record of(EntityType<?> type) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        // The fresh Record is never put into the map, so reading an unseen type leaves seen
        // unchanged.
        return id == null ? new Record() : seen.getOrDefault(id, new Record());
    }

    /**
     * Extra slots from the effects seen for a type, capped at 10.
     */
    public int extraSlots(EntityType<?> type) {
        Record record = of(type);

        int extra = 0;
        // Each stored id adds its weight: one effect from another namespace, one listed vanilla
        // effect and one other vanilla effect sum OBSERVED_UNKNOWN_SLOTS, OBSERVED_DISABLING_SLOTS
        // and OBSERVED_DAMAGING_SLOTS.
        for (String id : record.effects) extra += weightOf(id);
        // Once the sum reaches ShadowBalance.MAX_OBSERVED_SLOTS, further effects no longer raise
        // the result.
        return Math.min(extra, ShadowBalance.MAX_OBSERVED_SLOTS);
    }

    public float observedDamage(EntityType<?> type) {
        return of(type).maxDamage;
    }

    /** Effects from other mods or unknown ones weigh 3, a chosen set of vanilla effects 2, the rest 1. */
    private static int weightOf(String effectId) {
        // Any id outside the minecraft namespace gets the unknown weight without a registry
        // lookup.
        if (!effectId.startsWith("minecraft:")) return ShadowBalance.OBSERVED_UNKNOWN_SLOTS;
        ResourceLocation id = ResourceLocation.m_135820_(effectId);
        // An id that yields no ResourceLocation or no registered effect also falls to the unknown
        // weight.
        MobEffect effect = id == null ? null : ForgeRegistries.MOB_EFFECTS.getValue(id);
        if (effect == null) return ShadowBalance.OBSERVED_UNKNOWN_SLOTS;
        // The seven effects compared here share one weight; every other registered minecraft
        // effect gets the damaging weight.
        if (effect == MobEffects.f_19610_ || effect == MobEffects.f_216964_ || effect == MobEffects.f_19620_ || effect == MobEffects.f_19604_
                || effect == MobEffects.f_19599_ || effect == MobEffects.f_19613_ || effect == MobEffects.f_19597_) {
            return ShadowBalance.OBSERVED_DISABLING_SLOTS;
        }
        return ShadowBalance.OBSERVED_DAMAGING_SLOTS;
    }

    /* -------------------------------------------------------------------- */
    /* Persistence                                                          */
    /* -------------------------------------------------------------------- */

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag all = new CompoundTag();
        // Each type id becomes one key in a single Seen compound, holding that Record's save
        // output.
        for (var entry : seen.entrySet()) all.m_128365_(entry.getKey().toString(), entry.getValue().save());
        tag.m_128365_("Seen", all);
        return tag;
    }

    private static ShadowObservations load(CompoundTag tag) {
        ShadowObservations data = new ShadowObservations();
        CompoundTag all = tag.m_128469_("Seen");
        for (String key : all.m_128431_()) {
            ResourceLocation id = ResourceLocation.m_135820_(key);
            // Keys for which no id is produced are skipped while the remaining entries still load.
            if (id != null) data.seen.put(id, Record.load(all.m_128469_(key)));
        }
        return data;
    }
}
