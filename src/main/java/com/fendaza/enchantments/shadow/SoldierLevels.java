package com.fendaza.enchantments.shadow;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;

/**
 * Soldier progression.
 *
 * <p>A raised shadow gains experience into its roster record, so progress is
 * kept apart from the body.
 *
 * <p>Two things are decided by level:
 * <ul>
 *   <li><b>Strength</b> – it grows tankier and hits harder.</li>
 *   <li><b>Intelligence</b> – a tier that sets how smartly it behaves.</li>
 * </ul>
 */
public final class SoldierLevels {

    private SoldierLevels() {}

    private static final UUID HEALTH_ID =
            UUID.fromString("1d9f3c2e-58a7-4b16-9c04-7e2f5a8d3b61");
    private static final UUID DAMAGE_ID =
            UUID.fromString("4a71e6b8-2c39-4d05-8f6a-19b3e7d24c85");

    /**
     * Credit {@code xpGained} to a soldier, and level it up as many times as the
     * total experience allows (up to level 50). Persists to the roster.
     *
     * <p>{@code body} is the shadow being credited; if it is a mob, its stats are
     * re-applied on level-up.
     */
    public static void award(MinecraftServer server, Entity body, int xpGained) {
        UUID armyId = ShadowData.armyId(body);
        UUID rosterId = ShadowData.rosterId(body);
        if (armyId == null || rosterId == null) {
            return;
        }

        ShadowArmies armies = ShadowArmies.get(server);
        if (!armies.has(armyId)) {
            return;
        }
        ShadowArmy army = armies.armyOf(armyId);
        ShadowArmy.Soldier soldier = army.find(rosterId);
        if (soldier == null || soldier.level >= 50) {
            return; // already at the cap
        }

        soldier.xp += xpGained;

        boolean levelled = false;
        while (soldier.level < 50) {
            int need = Necromancer.xpToNext(soldier.level);
            if (soldier.xp < need) {
                break;
            }
            soldier.xp -= need;
            soldier.level++;
            levelled = true;
        }
        armies.markDirty();

        if (!levelled) {
            return;
        }

        // Re-apply the stat bump to the body.
        if (body instanceof Mob mob) {
            apply(mob, soldier.level);
        }

        UUID ownerId = ShadowData.ownerId(body);
        ServerPlayer owner = ownerId != null ? server.m_6846_().m_11259_(ownerId) : null;
        if (owner != null) {
            owner.m_5661_(Component.m_237110_("baileys_enchantments.necro.soldier_level",
                            soldier.name, soldier.level, intelligenceOf(body, soldier.level))
                    .m_130940_(ChatFormatting.DARK_AQUA), true);
            if (body.m_9236_() instanceof ServerLevel sl) {
                sl.m_5594_(null, body.m_20183_(),
                        SoundEvents.f_144212_,
                        SoundSource.HOSTILE, 1f, 1.6f);
            }
        }
    }

    /**
     * Scale {@code mob}'s health and damage for its level. Level 1 is the raw
     * reanimated body; each level past it adds a stack.
     */
    public static void apply(Mob mob, int level) {
        float bonusLevels = Math.max(0, level - 1);

        AttributeInstance health = mob.m_21051_(Attributes.f_22276_);
        if (health != null) {
            health.m_22120_(HEALTH_ID);
            if (bonusLevels > 0) {
                health.m_22125_(new AttributeModifier(HEALTH_ID, "Shadow level",
                        bonusLevels * ShadowBalance.SOLDIER_HEALTH_PER_LEVEL,
                        AttributeModifier.Operation.MULTIPLY_BASE));
            }
        }
        AttributeInstance damage = mob.m_21051_(Attributes.f_22281_);
        if (damage != null) {
            damage.m_22120_(DAMAGE_ID);
            if (bonusLevels > 0) {
                damage.m_22125_(new AttributeModifier(DAMAGE_ID, "Shadow level",
                        bonusLevels * ShadowBalance.SOLDIER_DAMAGE_PER_LEVEL,
                        AttributeModifier.Operation.MULTIPLY_BASE));
            }
        }
    }

    // --- Intelligence ----------------------------------------------------------

    /**
     * The intelligence tier a shadow has at a given level: the base tier of its
     * kind plus one tier per 10 levels.
     *
     * @return tier 0 (instinct only) to 5
     */
    public static int intelligenceOf(Entity body, int level) {
        int base = baseIntelligence(body);
        // One tier per 10 levels, out of 50.
        int fromLevel = level * 5 / 50;
        return Math.min(ShadowBalance.MAX_INTELLIGENCE, base + fromLevel);
    }

    /**
     * The tier a shadow of this kind has before any level bonus. Player shadows
     * start at 2, piglin and illager shadows at 1, everything else at 0.
     */
    public static int baseIntelligence(Entity body) {
        if (body instanceof ShadowPlayer) {
            return 2;
        }
        // Piglins and illagers are checked before the generic monster case.
        if (body instanceof AbstractIllager || body instanceof AbstractPiglin) {
            return 1;
        }
        if (body instanceof Monster) {
            return 0;
        }
        if (body instanceof Animal) {
            return 0;
        }
        return 0;
    }

    /** Intelligence of a live shadow body. */
    public static int intelligenceOf(Mob mob) {
        var server = mob.m_20194_();
        if (server == null) {
            return baseIntelligence(mob);
        }
        return intelligenceOf(mob, levelOf(server, mob));
    }

    /** The level of a shadow body, read from its roster record; 1 if none. */
    public static int levelOf(MinecraftServer server, Entity body) {
        ShadowArmy.Soldier soldier = soldierOf(server, body);
        return soldier == null ? 1 : soldier.level;
    }

    @Nullable
    public static ShadowArmy.Soldier soldierOf(MinecraftServer server,
                                               Entity body) {
        UUID armyId = ShadowData.armyId(body);
        UUID id = ShadowData.rosterId(body);
        if (armyId == null || id == null) {
            return null;
        }
        ShadowArmies armies = ShadowArmies.get(server);
        return armies.has(armyId) ? armies.armyOf(armyId).find(id) : null;
    }

    /** {@link #intelligenceOf(Mob)} for any living entity; 0 for a non-mob. */
    public static int intelligenceOf(LivingEntity entity) {
        return entity instanceof Mob m ? intelligenceOf(m) : 0;
    }
}
