/*
 * In-memory state for one army: an ordered list of Soldier records, each holding a risen mob's NBT
 * snapshot, deployment state, veterancy and health bookkeeping. Slot accounting sums each
 * soldier's slots, and freeSlots clamps the remainder at zero. The army and its soldiers
 * round-trip through NBT via save and load, which ShadowArmies calls when persisting. Callers get
 * a read-only view of the list and change it only through add and remove.
 */
package com.fendaza.enchantments.shadow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * One shadow army: the roster of risen soldiers, their slot accounting, standing stance and
 * holder, saved as an NBT round-trip.
 */
public final class ShadowArmy {

    /** A single risen soldier captured in the army's ledger. */
    public static final class Soldier {
        /**
         * The roster id matched by find and remove, and the id RequiemEvents.onJoin checks shadows
         * against.
         */
        public final UUID id;
        public final String typeId;
        /**
         * Mutable. tier derives from it through Tier.fromSlots, and usedSlots sums it across the
         * army.
         */
        public int slots;
        /** Saved NBT snapshot of the mob. */
        public final CompoundTag snapshot;
        /** Per-soldier display name. */
        public String name;
        /** Currently materialised in the world. */
        public boolean deployed;
        /** The live soldier entity while {@link #deployed}. */
        @Nullable
        public UUID entityId;
        /** Veterancy level, at least 1. */
        public int level = 1;
        /** Experience toward the next level. */
        public int xp;

        /** Hit points to seat the soldier at on next deployment; negative = unset. */
        public float storedHealth = -1f;
        /** The body's last known max health. 0 = unknown. */
        public float maxHealth;

        /**
         * A known max of 35 returns 35, while 0 or any negative value returns 20.
         */
        public float maxHealthEstimate() {
            return maxHealth > 0f ? maxHealth : 20f; // fallback ceiling when the max health is unknown
        }

        /**
         * Only exactly 0 counts as downed; the unset marker of -1 does not.
         */
        public boolean downed() {
            return storedHealth == 0f;
        }

        public Soldier(UUID id, String typeId, String name, int slots, CompoundTag snapshot) {
            this.id = id;
            this.typeId = typeId;
            this.name = name;
            this.slots = slots;
            this.snapshot = snapshot;
        }

        public ShadowClassifier.Tier tier() {
            return ShadowClassifier.Tier.fromSlots(slots);
        }

        CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128362_("Id", id);
            tag.m_128359_("Type", typeId);
            tag.m_128359_("Name", name);
            tag.m_128405_("Slots", slots);
            tag.m_128365_("Snapshot", snapshot);
            tag.m_128379_("Deployed", deployed);
            // Entity is written only when set, so load can restore null by checking whether the
            // key exists.
            if (entityId != null) {
                tag.m_128362_("Entity", entityId);
            }
            tag.m_128405_("Level", level);
            tag.m_128405_("Xp", xp);
            // Stored health is always written, including the -1 unset marker.
            tag.m_128350_("StoredHealth", storedHealth);
            tag.m_128350_("MaxHealth", maxHealth);
            return tag;
        }

        static Soldier load(CompoundTag tag) {
            Soldier s = new Soldier(tag.m_128342_("Id"), tag.m_128461_("Type"), tag.m_128461_("Name"),
                    tag.m_128451_("Slots"), tag.m_128469_("Snapshot"));
            s.deployed = tag.m_128471_("Deployed");
            s.entityId = tag.m_128403_("Entity") ? tag.m_128342_("Entity") : null;
            // Whatever the tag holds, a level below 1 is raised to 1.
            s.level = Math.max(1, tag.m_128451_("Level"));
            s.xp = tag.m_128451_("Xp");
            // A missing StoredHealth falls back to -1 (unset) rather than 0, which downed() would
            // read as downed.
            s.storedHealth = tag.m_128441_("StoredHealth") ? tag.m_128457_("StoredHealth") : -1f;
            // A zero or negative value here is treated as unknown by maxHealthEstimate.
            s.maxHealth = tag.m_128457_("MaxHealth");
            return s;
        }
    }

    private final List<Soldier> soldiers = new ArrayList<>();
    /**
     * New armies start in GUARD until setStance changes it.
     */
    private ShadowStance stance = ShadowStance.GUARD;
    @Nullable
    private UUID holder;

    /** The player this army currently answers to, or {@code null} if none. */
    @Nullable
    public UUID holder() {
        return holder;
    }

    public void setHolder(@Nullable UUID holder) {
        this.holder = holder;
    }

    /**
     * The view is read-only; adding and removing soldiers goes through add and remove.
     */
    public List<Soldier> soldiers() {
        return Collections.unmodifiableList(soldiers);
    }

    @Nullable
    public Soldier find(UUID id) {
        for (Soldier s : soldiers) {
            // A linear scan that returns the first match, so if an id were duplicated, later
            // entries would never be found.
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    public void add(Soldier soldier) {
        soldiers.add(soldier);
    }

    public boolean remove(UUID id) {
        // Removes every soldier with this id and returns true if at least one was removed.
        return soldiers.removeIf(s -> s.id.equals(id));
    }

    public int usedSlots() {
        int n = 0;
        for (Soldier s : soldiers) {
            n += s.slots;
        }
        return n;
    }

    public int freeSlots(int cap) {
        // With a cap of 10 and 12 slots used, this returns 0, not -2.
        return Math.max(0, cap - usedSlots());
    }

    /**
     * ShadowArmies.deployedBy relies on this to pick the armies that need upkeep.
     */
    public boolean anyDeployed() {
        for (Soldier s : soldiers) {
            if (s.deployed) {
                return true;
            }
        }
        return false;
    }

    public ShadowStance stance() {
        return stance;
    }

    public void setStance(ShadowStance stance) {
        this.stance = stance;
    }

    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (Soldier s : soldiers) {
            list.add(s.save());
        }
        tag.m_128365_("Soldiers", list);
        // The stance is stored by enum name and read back through ShadowStance.byName.
        tag.m_128359_("Stance", stance.name());
        if (holder != null) {
            tag.m_128362_("Holder", holder);
        }
        return tag;
    }

    static ShadowArmy load(CompoundTag tag) {
        ShadowArmy army = new ShadowArmy();
        // Only compound entries in the Soldiers list are read, so the cast below holds.
        for (Tag t : tag.m_128437_("Soldiers", 10)) {
            army.soldiers.add(Soldier.load((CompoundTag) t));
        }
        army.stance = ShadowStance.byName(tag.m_128461_("Stance"));
        // Holder is written only when non-null, so a missing key restores an army with no holder.
        army.holder = tag.m_128403_("Holder") ? tag.m_128342_("Holder") : null;
        return army;
    }
}
