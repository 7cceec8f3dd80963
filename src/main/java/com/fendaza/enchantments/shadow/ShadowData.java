package com.fendaza.enchantments.shadow;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Reads and writes the NBT markers that make an entity a shadow, stored in the
 * entity's persistent data.
 *
 * <p>Layout (a compound at {@value #ROOT}):
 * <ul>
 *   <li>{@value #OWNER} — the player the shadow serves.</li>
 *   <li>{@value #ROSTER_ID} — the roster entry, set for army shadows.</li>
 *   <li>{@value #ARMY_ID} — the Army that fielded it.</li>
 *   <li>{@value #SLOTS} — what it costs.</li>
 *   <li>{@value #TEMPORARY} — temporary duty instead of an Army slot.</li>
 *   <li>{@value #EXPIRES} — when a temporary shadow expires.</li>
 * </ul>
 */
public final class ShadowData {

    private ShadowData() {}

    private static final String ROOT = "BaileysShadow";

    private static final String OWNER = "Owner";
    private static final String ROSTER_ID = "RosterId";
    private static final String ARMY_ID = "ArmyId";
    private static final String SLOTS = "Slots";
    private static final String TEMPORARY = "Temporary";
    private static final String EXPIRES = "ExpiresAt";

    // ---------------------------------------------------------------------
    // Identity
    // ---------------------------------------------------------------------

    public static boolean isShadow(@Nullable Entity entity) {
        return entity != null && entity.getPersistentData().m_128441_(ROOT);
    }

    @Nullable
    public static UUID ownerId(Entity entity) {
        CompoundTag tag = entity.getPersistentData().m_128469_(ROOT);
        return tag.m_128403_(OWNER) ? tag.m_128342_(OWNER) : null;
    }

    /** The owner if they are in the entity's level and alive; otherwise null. */
    @Nullable
    public static Player owner(Entity entity) {
        UUID id = ownerId(entity);
        if (id == null) return null;
        Level level = entity.m_9236_();
        Player player = level.m_46003_(id);
        return player != null && player.m_6084_() ? player : null;
    }

    public static boolean isOwnedBy(Entity entity, UUID ownerId) {
        return isShadow(entity) && ownerId.equals(ownerId(entity));
    }

    /**
     * True when the pair are allied: the same entity, two shadows of the same
     * owner, or an owner and their own shadow.
     */
    public static boolean areAllies(Entity attacker, Entity target) {
        if (attacker == target) return true;

        boolean attackerShadow = isShadow(attacker);
        boolean targetShadow = isShadow(target);
        if (attackerShadow && targetShadow) {
            UUID a = ownerId(attacker);
            UUID b = ownerId(target);
            return a != null && a.equals(b);
        }
        if (attackerShadow) return isOwnedBy(attacker, target.m_20148_());
        if (targetShadow) return isOwnedBy(target, attacker.m_20148_());
        return false;
    }

    // ---------------------------------------------------------------------
    // Characteristics
    // ---------------------------------------------------------------------

    @Nullable
    public static UUID armyId(Entity entity) {
        CompoundTag tag = entity.getPersistentData().m_128469_(ROOT);
        return tag.m_128403_(ARMY_ID) ? tag.m_128342_(ARMY_ID) : null;
    }

    @Nullable
    public static UUID rosterId(Entity entity) {
        CompoundTag tag = entity.getPersistentData().m_128469_(ROOT);
        return tag.m_128403_(ROSTER_ID) ? tag.m_128342_(ROSTER_ID) : null;
    }

    public static int slots(Entity entity) {
        return entity.getPersistentData().m_128469_(ROOT).m_128451_(SLOTS);
    }

    public static boolean isTemporary(Entity entity) {
        return entity.getPersistentData().m_128469_(ROOT).m_128471_(TEMPORARY);
    }

    public static long expiresAt(Entity entity) {
        return entity.getPersistentData().m_128469_(ROOT).m_128454_(EXPIRES);
    }

    // ---------------------------------------------------------------------
    // Marking — the only writers. Everything else reads.
    // ---------------------------------------------------------------------

    public static void markArmy(LivingEntity entity, UUID ownerId, UUID armyId, UUID rosterId, int slots) {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_(OWNER, ownerId);
        tag.m_128362_(ARMY_ID, armyId);
        tag.m_128362_(ROSTER_ID, rosterId);
        tag.m_128405_(SLOTS, slots);
        tag.m_128379_(TEMPORARY, false);
        entity.getPersistentData().m_128365_(ROOT, tag);
    }

    /** Temporary duty: no Army membership and no slot count. */
    public static void markTemporary(LivingEntity entity, UUID ownerId, long expiresAt) {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_(OWNER, ownerId);
        tag.m_128379_(TEMPORARY, true);
        tag.m_128356_(EXPIRES, expiresAt);
        entity.getPersistentData().m_128365_(ROOT, tag);
    }

    static String rootKey() {
        return ROOT;
    }
}
