package com.fendaza.enchantments.shadow.ai;

import com.fendaza.enchantments.shadow.ShadowAi;

import net.minecraft.world.entity.Mob;

/**
 * Shared helper the goals use to change the shadow's AI state.
 */
final class ShadowAiAccess {

    private ShadowAiAccess() {}

    /** Drop the shadow's target. */
    static void clearTarget(Mob mob) {
        ShadowAi.setTarget(mob, null);
    }
}
