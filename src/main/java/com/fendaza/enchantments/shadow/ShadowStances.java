/*
 * Holds each owner's stance in memory, keyed by UUID, in a concurrent map. An absent owner reads
 * as GUARD, so calling forget is the same as resetting the owner to GUARD.
 */
package com.fendaza.enchantments.shadow;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The current stance of each owner's army, {@link ShadowStance#GUARD} unless set.
 */
public final class ShadowStances {

    private ShadowStances() {}

    private static final Map<UUID, ShadowStance> STANCES = new ConcurrentHashMap<>();

    public static ShadowStance get(UUID owner) {
        return STANCES.getOrDefault(owner, ShadowStance.GUARD);
    }

    public static void set(UUID owner, ShadowStance stance) {
        STANCES.put(owner, stance);
    }

    public static void forget(UUID owner) {
        STANCES.remove(owner);
    }
}
