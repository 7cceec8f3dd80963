/*
 * Fixed tuning numbers for the deep-dark enchantments, the armor set, evasion and the timed
 * abilities, plus secretChance, which picks a success chance from an enchantment's f_44672_
 * category.
 */
package com.fendaza.enchantments.util;

import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public final class DeepDarkBalance {

    public static final int SCULKBANE_MAX_LEVEL = 5;
    public static final float SCULKBANE_DAMAGE_PER_LEVEL = 6.0f;
    public static final float SCULKBANE_BASE_DAMAGE_PER_LEVEL = 1.0f;
    public static final float SHATTER_BASE_DAMAGE = 4.0f;

    public static final int DEEPWARD_MAX_LEVEL = 4;
    public static final float DEEPWARD_REDUCTION_PER_LEVEL = 0.10f;
    public static final float DEEPWARD_BASE_REDUCTION_PER_LEVEL = 0.20f;
    public static final double DEEPWARD_TOUGHNESS_PER_LEVEL = 0.5;
    public static final boolean SET_SONIC_BOOM_IMMUNE   = true;
    public static final float SET_SONIC_BOOM_REDUCTION   = 0.40f;
    public static final float SET_DEEP_DARK_DAMAGE_REDUCTION = 0.10f;
    public static final float SET_SPEED_BONUS            = 0.10f;
    public static final float MAX_TOTAL_REDUCTION        = 0.90f;

    public static final float SECRET_SUCCESS_CHANCE        = 0.50f;
    public static final float WEAPON_SECRET_SUCCESS_CHANCE = 0.20f;

    public static final double MIRAGE_SPEED_PER_PIECE   = 0.06;
    public static final double MIRAGE_ATTACK_SPEED_PER_PIECE = 0.05;
    public static final float  MIRAGE_EVADE_PER_PIECE   = 0.05f;
    public static final float  DISSONANCE_EVADE_BONUS = 0.10f;
    public static final float  EVADE_CAP = 0.45f;
    public static final float  DISSONANCE_DAMAGE_TAKEN  = 1.5f;
    public static final double DISSONANCE_REACH_BONUS = 3.5;
    public static final int DISSONANCE_TOGGLE_COOLDOWN = 20;
    public static final int DISSONANCE_SWAP_LOCKOUT = 20;
    public static final int    DISSONANCE_ZONE_HALF          = 50;
    public static final int DISSONANCE_EXIT_COOLDOWN = 600;

    /**
     * RESONANCE_COOLDOWN, IMMORTAL_COOLDOWN and SHORTBOW_COOLDOWN are the lengths
     * ItemCooldown.Abilities.durationOf returns, so they serve as the full length in
     * overlayFraction; changing one rescales that bar, because overlayFraction divides each stored
     * remainder by it.
     */
    public static final int RESONANCE_COOLDOWN = 2400;
    public static final int RESONANCE_CHARGE_TICKS = 60;
    public static final int IMMORTAL_DURATION = 600;
    public static final int IMMORTAL_COOLDOWN = 2400;
    public static final float IMMORTAL_SLOW = 0.5f;
    public static final float IMMORTAL_DAMAGE_DEALT = 0.5f;
    public static final int SHORTBOW_COOLDOWN = 8;
    public static final float SHATTER_DAMAGE_BONUS = 45.0f;
    public static final float RESONANCE_PULSE_DAMAGE = 6.0f;
    public static final double RESONANCE_PULSE_RADIUS = 4.0;

    private DeepDarkBalance() {}

    public static float secretChance(Enchantment secret) {
        // WEAPON-category enchantments get 0.20; every other category, a null one included, gets
        // 0.50.
        return secret.f_44672_ == EnchantmentCategory.WEAPON
                ? WEAPON_SECRET_SUCCESS_CHANCE
                : SECRET_SUCCESS_CHANCE;
    }
}
