/*
 * Keeps a per-thread flag that is true only while an action given to runActive runs, so code
 * further down the call can ask isActive. Restoring the previous value means a nested call never
 * clears an outer one.
 */
package com.fendaza.enchantments.util;

import java.util.function.Supplier;

public final class AncientEnchantContext {

    private static final ThreadLocal<Boolean> ACTIVE = ThreadLocal.withInitial(() -> false);

    private AncientEnchantContext() {}

    public static boolean isActive() {
        return ACTIVE.get();
    }

    public static void runActive(Runnable action) {
        boolean previous = ACTIVE.get();
        ACTIVE.set(true);
        try {
            action.run();
        } finally {
            ACTIVE.set(previous);
        }
    }

    public static <T> T runActive(Supplier<T> action) {
        boolean previous = ACTIVE.get();
        ACTIVE.set(true);
        try {
            return action.get();
        } finally {
            ACTIVE.set(previous);
        }
    }
}
