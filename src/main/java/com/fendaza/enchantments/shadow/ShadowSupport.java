package com.fendaza.enchantments.shadow;

/**
 * Switches for the special cases of raising shadows.
 */
final class ShadowSupport {

    private ShadowSupport() {}

    /** Whether players and the Ender Dragon are supported. */
    static final boolean PLAYERS = true;
    static final boolean DRAGON = true;
}
