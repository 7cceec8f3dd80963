/*
 * A per-thread flag that markActiveForThisTick sets and that stays true until clear runs on the
 * same thread.
 */
package com.fendaza.enchantments.util;

public final class EnchantCommandOverride {

    private static final ThreadLocal<Boolean> ACTIVE = ThreadLocal.withInitial(() -> false);

    private EnchantCommandOverride() {}

    public static boolean isActive() {
        return ACTIVE.get();
    }

    public static void markActiveForThisTick() {
        ACTIVE.set(true);
    }

    public static void clear() {
        ACTIVE.set(false);
    }
}
