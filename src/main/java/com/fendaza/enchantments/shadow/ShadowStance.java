package com.fendaza.enchantments.shadow;

/**
 * The orders an army can be given.
 */
public enum ShadowStance {

    /** The default. */
    GUARD,

    PASSIVE,

    AGGRESSIVE;

    /** The following stance, wrapping around after the last. */
    public ShadowStance next() { return values()[(ordinal() + 1) % values().length]; }

    /** Case-insensitive lookup; unknown names fall back to {@link #GUARD}. */
    public static ShadowStance byName(String name) {
        for (ShadowStance s : values()) if (s.name().equalsIgnoreCase(name)) return s;
        return GUARD;
    }
}
