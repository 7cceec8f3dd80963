package com.fendaza.enchantments.shadow;

import com.fendaza.enchantments.BaileysEnchantments;
import com.fendaza.enchantments.entity.ModEntities;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.Vec3;

/**
 * Reading the fallen into the world.
 *
 * <p>This uses the mob's own saved {@link CompoundTag} rather than defaults, so
 * names, equipment and anything else a mod has chosen to store carry over,
 * minus the fields listed in {@code STRIP}.
 */
public final class ShadowSpawner {

    private ShadowSpawner() {}

    /** Fields that must never be carried over from one body to another. */
    private static final Set<String> STRIP = Set.of(
            "UUID", "Pos", "Motion", "Rotation", "OnGround", "FallDistance",
            "Fire", "Air", "PortalCooldown", "Dimension", "TicksFrozen",
            "HasVisualFire", "Health", "DeathTime", "HurtTime",
            "HurtByTimestamp", "ActiveEffects", "Brain", "Passengers",
            "Leash", "Sleeping", "SleepingX", "SleepingY", "SleepingZ",
            "AngerTime", "AngryAt", "InWaterTime", "DrownedConversionTime",
            "StrayConversionTime", "ConversionTime", "ConversionPlayer",
            "IsImmuneToZombification", "TimeInOverworld", "Tags",
            "ForgeData", "ForgeCaps",
            // Each of these belongs to the fallen, not the summon.
            "NoAI", "PersistenceRequired", "CanPickUpLoot",
            "LastDeathLocation", "Invulnerable", "Silent", "Glowing",
            "CustomNameVisible", "LifeTicks",
            "BoundX", "BoundY", "BoundZ"
    );


    /** Capture the fallen as read from its saved tag. Players and the Ender Dragon are handled specially. */
    public static CompoundTag snapshot(LivingEntity entity) {
        if (entity instanceof ServerPlayer player) {
            return ShadowPlayer.snapshotOf(player);
        }

        CompoundTag tag = new CompoundTag();
        entity.m_20240_(tag);

        for (String key : STRIP) {
            tag.m_128473_(key);
        }

        // The Ender Dragon returns as the mod's shadow dragon.
        EntityType<?> bodyType = entity instanceof EnderDragon
                ? ModEntities.SHADOW_DRAGON.get()
                : entity.m_6095_();
        tag.m_128359_("id", EntityType.m_20613_(bodyType).toString());
        return tag;
    }

    /**
     * Create the shadow's body from a snapshot at the given position. The mob is
     * not added to the level here.
     *
     * @return the created mob, or {@code null} if the snapshot does not describe a mob.
     */
    @Nullable
    public static Mob materialise(ServerLevel level, CompoundTag snapshot, Vec3 pos) {
        EntityType<?> type = EntityType.m_20637_(snapshot).orElse(null);
        if (type == null) {
            BaileysEnchantments.LOGGER.warn("Shadow snapshot names an unknown entity type: {}",
                    snapshot.m_128461_("id"));
            return null;
        }

        Entity created = type.m_20615_(level);
        if (!(created instanceof Mob mob)) {
            if (created != null) created.m_146870_();
            return null;
        }

        CompoundTag data = snapshot.m_6426_();
        data.m_128473_("id");
        try {
            mob.m_20258_(data);
        } catch (RuntimeException e) {
            // A mod's entity refused its own save data.
            // Better to raise plain than not at all.
            BaileysEnchantments.LOGGER.warn("Shadow of {} could not load its snapshot: {}",
                    type, e.toString());
        }

        mob.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, level.f_46441_.m_188501_() * 360f, 0f);
        mob.m_20256_(Vec3.f_82478_);
        mob.m_21153_(mob.m_21233_());
        mob.m_6710_(null);

        return mob;
    }

    /** The little cloud of dark that marks every entrance and exit. */
    public static void puff(ServerLevel level, Entity at, int count) {
        double y = at.m_20186_() + at.m_20206_() * 0.5;
        level.m_8767_(ParticleTypes.f_235898_,
                at.m_20185_(), y, at.m_20189_(), count, at.m_20205_() * 0.5,
                at.m_20206_() * 0.4, at.m_20205_() * 0.5, 0.03);
        level.m_8767_(ParticleTypes.f_123762_,
                at.m_20185_(), y, at.m_20189_(), count / 2, at.m_20205_() * 0.4,
                at.m_20206_() * 0.3, at.m_20205_() * 0.4, 0.01);
        level.m_5594_(null, at.m_20183_(), SoundEvents.f_12404_,
                SoundSource.HOSTILE, 1.0f, 0.6f);
    }
}
