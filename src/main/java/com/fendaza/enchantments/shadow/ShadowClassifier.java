package com.fendaza.enchantments.shadow;

import com.fendaza.enchantments.util.ModTags;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Decides what the Skill can do with an entity and what it costs.
 *
 * <p>Two questions, kept separate:
 * <ul>
 *   <li>{@link Role} — can the entity be driven at all, and by which brain?</li>
 *   <li>Slots — what does raising it cost?</li>
 * </ul>
 *
 * Slots scale with the entity's attributes, adjusted by {@link ShadowObservations}
 * when a server is available.
 */
public final class ShadowClassifier {

    private ShadowClassifier() {}

    // ---------------------------------------------------------------------
    // Role
    // ---------------------------------------------------------------------

    public enum Role {
        NOT_LIVING("not living"),
        RANGED("ranged"),
        MELEE("melee"),
        PLAYER("player — own entity"),
        DRAGON("dragon — own entity"),
        /** Living, but not a mob we have a brain for. */
        UNDRIVABLE("cannot be driven");

        public final String label;

        Role(String label) {
            this.label = label;
        }

        /** Whether the Skill can field an entity of this role. */
        public boolean supported() {
            return switch (this) {
                case RANGED, MELEE, PLAYER, DRAGON -> true;
                case NOT_LIVING, UNDRIVABLE -> false;
            };
        }
    }

    // ---------------------------------------------------------------------
    // Tier
    // ---------------------------------------------------------------------

    /**
     * How a raised mob is presented, read off the same slot weight that prices it.
     */
    public enum Tier {
        /** Instant, no ceremony. */
        RUNT,
        SOLDIER,
        /** A cutscene and a chance of failure. */
        ELITE,
        /** A longer cutscene and a lower chance of success. */
        MONARCH;

        public static Tier fromSlots(int slots) {
            if (slots >= ShadowBalance.MONARCH_MIN_SLOTS) return MONARCH;
            if (slots >= ShadowBalance.ELITE_MIN_SLOTS) return ELITE;
            if (slots >= ShadowBalance.SOLDIER_MIN_SLOTS) return SOLDIER;
            return RUNT;
        }

        /** Whether this tier gets a ritual cutscene. */
        public boolean needsRitual() {
            return this == ELITE || this == MONARCH;
        }

        /** The chance that raising succeeds. */
        public float ariseChance() {
            return switch (this) {
                case RUNT, SOLDIER -> 1.0f;
                case ELITE -> ShadowBalance.ELITE_ARISE_CHANCE;
                case MONARCH -> ShadowBalance.MONARCH_ARISE_CHANCE;
            };
        }

        /** Length of the ritual cutscene in ticks; zero for tiers without one. */
        public int cutsceneTicks() {
            return switch (this) {
                case ELITE -> ShadowBalance.ELITE_CUTSCENE_TICKS;
                case MONARCH -> ShadowBalance.MONARCH_CUTSCENE_TICKS;
                default -> 0;
            };
        }

        public String label() {
            return switch (this) {
                case RUNT -> "Runt";
                case SOLDIER -> "Soldier";
                case ELITE -> "Elite";
                case MONARCH -> "Monarch";
            };
        }
    }

    public record Classification(
            ResourceLocation id,
            Role role,
            boolean raisable,
            double health,
            double damage,
            double armor,
            /** How dangerous, as the number the slot count is derived from. */
            double threat,
            int slots,
            Tier tier,
            /** What decided the result: "formula", "built-in override", "shadow_overrides.json", "#unraisable tag" or "no attributes". */
            String decidedBy
    ) {}

    /** Built-in slot counts for entities whose attributes alone would underprice them. */
    private static final Map<ResourceLocation, Integer> BUILT_IN = Map.of(
            new ResourceLocation("minecraft", "ender_dragon"), ShadowBalance.DRAGON_SLOTS);

    /** Owner overrides. Empty until set. */
    private static Map<ResourceLocation, Integer> configured = Collections.emptyMap();

    static void setConfiguredOverrides(Map<ResourceLocation, Integer> overrides) {
        configured = new HashMap<>(overrides);
    }

    // ---------------------------------------------------------------------
    // Tuning
    // ---------------------------------------------------------------------

    private static final int MAX_SLOTS = 30;
    private static final int MIN_SLOTS = 1;

    /** Damage per doubling of the threat multiplier. */
    private static final double DAMAGE_SCALE = 4.0;

    /** Threat at which the slot count reaches one; each doubling adds a slot. */
    private static final double THREAT_PER_SLOT = 30.0;

    // ---------------------------------------------------------------------
    // The formula
    // ---------------------------------------------------------------------

    /**
     * The number the slot count is derived from: effective health (health through
     * armour) scaled by damage.
     */
    public static double threat(double health, double damage, double armor) {
        return threat(health, damage, armor, 0, 0, 0);
    }

    /**
     * The full form, also counting armour toughness, knockback resistance and
     * attack knockback.
     */
    public static double threat(double health, double damage, double armor,
                                double toughness, double knockbackResistance, double attackKnockback) {
        // Effective health: each point of armour is 4% mitigation, toughness 1%,
        // capped at 90%.
        double mitigation = 0.04 * Math.min(Math.max(armor, 0), 20)
                + 0.01 * Math.min(Math.max(toughness, 0), 20);
        double effectiveHealth = health / (1.0 - Math.min(mitigation, 0.9));

        double t = effectiveHealth * (1.0 + Math.max(damage, 0) / DAMAGE_SCALE);
        // Knockback resistance, up to double.
        t *= 1.0 + Math.min(Math.max(knockbackResistance, 0), 1);
        // Attack knockback, up to +40%.
        t *= 1.0 + Math.min(Math.max(attackKnockback, 0), 4) * 0.1;
        return t;
    }

    /**
     * Doubling ladder: each further slot needs twice the threat of the last,
     * clamped to the slot range.
     */
    public static int slotsFromThreat(double threat) {
        if (threat <= 0) return MIN_SLOTS;
        double raw = Math.log(threat / THREAT_PER_SLOT) / Math.log(2.0);
        int slots = (int) Math.round(raw) + 1;
        return Math.max(MIN_SLOTS, Math.min(MAX_SLOTS, slots));
    }

    // ---------------------------------------------------------------------
    // Role
    // ---------------------------------------------------------------------

    public static Role roleOf(EntityType<?> type) {
        if (!DefaultAttributes.m_22301_(type)) return Role.NOT_LIVING;
        if (type == EntityType.f_20532_) return Role.PLAYER;

        Class<? extends Entity> cls = type.m_142225_();
        if (EnderDragon.class.isAssignableFrom(cls)) return Role.DRAGON;

        // A living non-mob (an armour stand, say) has no AI to drive.
        if (!Mob.class.isAssignableFrom(cls)) return Role.UNDRIVABLE;

        return RangedAttackMob.class.isAssignableFrom(cls) ? Role.RANGED : Role.MELEE;
    }

    public static Role roleOf(LivingEntity entity) {
        if (entity instanceof Player) return Role.PLAYER;
        if (entity instanceof EnderDragon) return Role.DRAGON;
        if (!(entity instanceof Mob)) return Role.UNDRIVABLE;
        return entity instanceof RangedAttackMob ? Role.RANGED : Role.MELEE;
    }

    // ---------------------------------------------------------------------
    // Slot overrides — checked before the formula.
    // ---------------------------------------------------------------------

    /** The owner's overrides first; otherwise the built-in ones; otherwise null. */
    private static Integer override(EntityType<?> type) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (id == null) return null;
        Integer mine = configured.get(id);
        if (mine != null) return mine;
        return BUILT_IN.get(id);
    }

    /** Whether the type carries the {@code #unraisable} tag. */
    private static boolean tagged(EntityType<?> type) {
        return type.m_204039_(ModTags.EntityTypes.UNRAISABLE);
    }

    // ---------------------------------------------------------------------
    // Classification
    // ---------------------------------------------------------------------

    public static Classification classify(EntityType<?> type) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        Role role = roleOf(type);

        if (role == Role.NOT_LIVING) {
            return new Classification(id, role, false, 0, 0, 0, 0, 0, Tier.RUNT, "no attributes");
        }

        AttributeSupplier attrs = DefaultAttributes.m_22297_(type);
        double health = attrs.m_22258_(Attributes.f_22276_) ? attrs.m_22253_(Attributes.f_22276_) : 0;
        double damage = attrs.m_22258_(Attributes.f_22281_) ? attrs.m_22253_(Attributes.f_22281_) : 0;
        double armor  = attrs.m_22258_(Attributes.f_22284_) ? attrs.m_22253_(Attributes.f_22284_) : 0;
        double threat = threat(health, damage, armor);

        String decidedBy = "formula";
        int slots = slotsFromThreat(threat);

        Integer override = override(type);
        if (override != null) {
            slots = Math.max(MIN_SLOTS, Math.min(MAX_SLOTS, override));
            decidedBy = configured.containsKey(id) ? "shadow_overrides.json" : "built-in override";
        }

        boolean raisable = role.supported();
        if (tagged(type)) {
            raisable = false; // the tag can only deny, never grant
            decidedBy = "#unraisable tag";
        }

        return new Classification(id, role, raisable, health, damage, armor, threat, slots,
                Tier.fromSlots(slots), decidedBy);
    }

    /**
     * The slot count for one specific living mob, using its current attributes
     * and what has been observed of its type. An override always wins.
     */
    public static int slotsFor(LivingEntity entity) {
        Integer override = override(entity.m_6095_());
        if (override != null) return Math.max(MIN_SLOTS, Math.min(MAX_SLOTS, override));

        double health = entity.m_21233_();
        double damage = entity.m_21204_().m_22171_(Attributes.f_22281_) ? entity.m_21133_(Attributes.f_22281_) : 0;
        double armor  = entity.m_21230_();
        double toughness = entity.m_21204_().m_22171_(Attributes.f_22285_) ? entity.m_21133_(Attributes.f_22285_) : 0;
        double kbResist  = entity.m_21204_().m_22171_(Attributes.f_22278_) ? entity.m_21133_(Attributes.f_22278_) : 0;
        double kbAttack  = entity.m_21204_().m_22171_(Attributes.f_22282_) ? entity.m_21133_(Attributes.f_22282_) : 0;

        MinecraftServer server = entity.m_20194_();
        if (server != null) {
            var obs = ShadowObservations.get(server);
            // Observed damage can only raise the attribute value, never lower it.
            damage = Math.max(damage, obs.observedDamage(entity.m_6095_()));

            double xp = experienceFactor(entity);
            int slots = slotsFromThreat(threat(health, damage, armor, toughness, kbResist, kbAttack) * xp)
                    + obs.extraSlots(entity.m_6095_());
            return Math.max(MIN_SLOTS, Math.min(MAX_SLOTS, slots));
        }
        return slotsFromThreat(threat(health, damage, armor, toughness, kbResist, kbAttack));
    }

    /**
     * Threat multiplier from the mob's experience reward, capped at 3x.
     */
    private static double experienceFactor(LivingEntity entity) {
        if (entity instanceof Mob mob) {
            int xp = mob.m_213860_();
            // Up to 5 experience adds nothing.
            if (xp <= ShadowBalance.XP_FACTOR_FLOOR) return 1.0;
            return Math.min(ShadowBalance.MAX_XP_FACTOR, 1.0 + (xp - ShadowBalance.XP_FACTOR_FLOOR) / ShadowBalance.XP_FACTOR_DIVISOR);
        }
        return 1.0;
    }

    /**
     * A type-keyed variant for callers with no {@link LivingEntity} to hand,
     * using the type's default attributes and what has been observed of it.
     */
    public static int slotsForType(MinecraftServer server, String typeId) {
        ResourceLocation id = ResourceLocation.m_135820_(typeId);
        EntityType<?> type = id == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(id);
        if (type == null) return MIN_SLOTS;

        Integer override = override(type);
        if (override != null) return Math.max(MIN_SLOTS, Math.min(MAX_SLOTS, override));

        Classification base = classify(type);
        var obs = ShadowObservations.get(server);
        // Same upward-only use of observed damage as the live path.
        double damage = Math.max(base.damage(), obs.observedDamage(type));
        int slots = slotsFromThreat(threat(base.health(), damage, base.armor()))
                + obs.extraSlots(type);
        return Math.max(MIN_SLOTS, Math.min(MAX_SLOTS, slots));
    }

    public static boolean isRaisable(LivingEntity entity) {
        if (tagged(entity.m_6095_())) return false; // the tag can only deny
        return roleOf(entity).supported();
    }
}
