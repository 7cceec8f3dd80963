package com.fendaza.enchantments.shadow;

/**
 * Tuning constants for the Necromancer system. Groups the knobs so the feel of the
 * system can be adjusted in one place.
 */
public final class ShadowBalance {

    private ShadowBalance() {}

    // --- Arise threat scaling ---

    /** Arbitrary units of raw power that map to one shadow slot. */
    public static final double ONE_SLOT_THREAT = 30.0;

    /** Weight applied to a target's damage. */
    public static final double DAMAGE_WEIGHT = 4.0;

    /** Every shadow costs at least one slot. */
    public static final int MIN_SLOTS = 1;

    /** Hard ceiling on the slots any one shadow may claim. */
    public static final int MAX_SLOTS = 30;

    // --- Observed threat ---

    /** Slots charged to a shadow that owns a disabling ability. */
    public static final int OBSERVED_DISABLING_SLOTS = 2;

    /** Slots charged to a shadow that owns a damaging ability. */
    public static final int OBSERVED_DAMAGING_SLOTS = 1;

    /** Slots charged to a shadow whose threat is unknown. */
    public static final int OBSERVED_UNKNOWN_SLOTS = 3;

    /** Hard ceiling on slots charged from what was observed. */
    public static final int MAX_OBSERVED_SLOTS = 10;

    /** Floor added to the level in the XP factor. */
    public static final int XP_FACTOR_FLOOR = 5;

    /** Divisor of the XP factor. */
    public static final double XP_FACTOR_DIVISOR = 60.0;

    // --- Presets ---

    /** The cap on the XP factor. */
    public static final double MAX_XP_FACTOR = 3.0;

    /** Slots every soldier preset claims at least. */
    public static final int SOLDIER_MIN_SLOTS = 3;

    /** Slots every elite preset claims at least. */
    public static final int ELITE_MIN_SLOTS = 5;

    /** Slots every monarch preset claims at least. */
    public static final int MONARCH_MIN_SLOTS = 8;

    /** Slots the Ender Dragon preset claims. */
    public static final int DRAGON_SLOTS = 10;

    // --- Necromancer progression ---

    /** Army slots of a fresh necromancer. */
    public static final int BASE_ARMY_SLOTS = 3;

    /** The ceiling on army slots. */
    public static final int MAX_ARMY_SLOTS = 40;

    /** The necromancer's level ceiling. */
    public static final int MAX_NECROMANCER_LEVEL = 50;

    /** XP-to-next = required slots × this… */
    public static final int XP_PER_SLOT = 8;

    /** …times the level, ÷ this. */
    public static final int XP_DIVISOR = 4;

    /** Shadow kills a necromancer can earn toward their next level between their own kills. */
    public static final int SHADOW_KILLS_PER_OWN_KILL = 10;

    /** At most this many bodies are deployed at once by a deploy-all. */
    public static final int MAX_DEPLOYED_BODIES = 20;

    /** Ticks a slain soldier's remnant lingers. */
    public static final int REMNANT_TICKS = 200;

    // --- Arise ritual ---

    /** Attempts a ritual allows. */
    public static final int RITUAL_ATTEMPTS = 3;

    /** Chance an elite arise succeeds. */
    public static final float ELITE_ARISE_CHANCE = 0.5f;

    /** Chance a monarch arise succeeds. */
    public static final float MONARCH_ARISE_CHANCE = 0.35f;

    /** Cutscene length of an elite arise, in ticks. */
    public static final int ELITE_CUTSCENE_TICKS = 80;

    /** Cutscene length of a monarch arise, in ticks. */
    public static final int MONARCH_CUTSCENE_TICKS = 120;

    /** Ticks a rising body takes to rise. */
    public static final int RISE_TICKS = 20;

    // --- Umbra ---

    /** Odds an Umbral clone appears. */
    public static final float UMBRA_CLONE_CHANCE = 0.2f;

    /** Ticks an Umbral clone lingers. */
    public static final int UMBRA_CLONE_TICKS = 20 * 30;

    /** At most this many Umbral clones stand at once. */
    public static final int UMBRA_MAX_CLONES = 2;

    // --- Leveling ---

    /** Max health soldiers gain per level. */
    public static final double SOLDIER_HEALTH_PER_LEVEL = 0.02;

    /** Damage soldiers gain per level. */
    public static final double SOLDIER_DAMAGE_PER_LEVEL = 0.03;

    // --- Intelligence ---

    /** The highest intelligence a soldier can reach. */
    public static final int MAX_INTELLIGENCE = 5;

    // --- Damaged soldiers ---

    /** Fraction of max health a stored soldier recovers per second. */
    public static final float DOWNED_REGEN_PER_SECOND = 0.005f;

    /** Fraction of a soldier's estimated max health it must have before it can be redeployed. */
    public static final float DEPLOYABLE_AT = 0.35f;

    // --- Field movement ---

    /** Radius soldiers wander within. */
    public static final double WANDER_RADIUS = 8.0;

    /** Distance from the holder at which a wandering soldier is pulled back toward it. */
    public static final double RETURN_RADIUS = 16.0;

    /** Distance from the holder beyond which a soldier teleports to it. */
    public static final double TELEPORT_RADIUS = 32.0;

    /** Ticks a soldier remembers a threat. */
    public static final int THREAT_MEMORY_TICKS = 100;

    // --- Dragon biting ---

    /** Health divisor used by a dragon's bite. */
    public static final double BITE_HEALTH_DIVISOR = 10.0;

    /** Extra reach added to an attack. */
    public static final double ATTACK_REACH_PADDING = 0.5;

    /** Ticks between attacks (one second). */
    public static final int ATTACK_INTERVAL_TICKS = 20;

}
