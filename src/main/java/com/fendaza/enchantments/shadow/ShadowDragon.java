package com.fendaza.enchantments.shadow;

import com.fendaza.enchantments.BaileysEnchantments;
import com.fendaza.enchantments.shadow.ai.ShadowTargeting;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.DragonPhaseInstance;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhaseManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/**
 * A shadow ender dragon.
 *
 * Vanilla steers the dragon through its phase manager, so this replaces that
 * manager with one that always returns a single phase: orbit the owner, or
 * strafe the current target. She never lands.
 */
public class ShadowDragon extends EnderDragon {

    public ShadowDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        try {
            ObfuscationReflectionHelper.setPrivateValue(EnderDragon.class, this, new ShadowPhaseManager(this), PHASE_MANAGER_SRG);
        } catch (RuntimeException e) {
            BaileysEnchantments.LOGGER.error("Shadow dragon could not take control of its phases; she will only hover. {}", e.toString());
        }
    }

    /**
     * SRG name of the dragon's phase manager field. If the reflection fails the
     * dragon keeps the vanilla manager and an error is logged instead of thrown.
     */
    private static final String PHASE_MANAGER_SRG = "f_31074_";

    /** Ticks of the death animation before she is removed. */
    private static final int DEATH_TICKS = 60;

    private final ShadowPhase phase = new ShadowPhase();

    /** Replaces the vanilla phases. */
    private final class ShadowPhase implements DragonPhaseInstance {

        /** Circling distance from the owner when there is no target. */
        private static final double ORBIT_RADIUS = 14.0;
        private static final double ORBIT_HEIGHT = 12.0;

        /** How far above the target she climbs between passes. */
        private static final double STRAFE_CLIMB = 10.0;

        @Nullable
        private Vec3 flyTarget;
        private boolean climbing;
        private int retargetIn;

        @Override
        public void m_6989_() {
            Player owner = ShadowData.owner(ShadowDragon.this);
            if (owner == null) {
                // No owner present: hold position.
                flyTarget = ShadowDragon.this.m_20182_();
                return;
            }

            if (--retargetIn <= 0) {
                retargetIn = 10;
                LivingEntity next = ShadowTargeting.choose(ShadowDragon.this, owner,
                        ShadowDragon.this.m_5448_(), SoldierLevels.intelligenceOf(ShadowDragon.this));
                if (next != ShadowDragon.this.m_5448_()) ShadowDragon.this.m_6710_(next);
            }

            LivingEntity target = ShadowDragon.this.m_5448_();
            if (target != null && ShadowTargeting.valid(ShadowDragon.this, target, owner)) {
                strafe(target);
            } else {
                orbit(owner);
            }
        }

        /** Circles above the owner with a slight bob. */
        private void orbit(Player owner) {
            double a = ShadowDragon.this.f_19797_ * 0.02;
            double bob = Math.sin(ShadowDragon.this.f_19797_ * 0.05) * 2.0;
            flyTarget = owner.m_20182_().m_82520_(
                    Math.cos(a) * ORBIT_RADIUS,
                    ORBIT_HEIGHT + bob,
                    Math.sin(a) * ORBIT_RADIUS);
            climbing = false;
        }

        /**
         * Attack pass: dive at the target, then climb away past it before
         * diving again.
         */
        private void strafe(LivingEntity target) {
            double dist = ShadowDragon.this.m_20270_(target);

            if (climbing) {
                Vec3 away = ShadowDragon.this.m_20182_().m_82546_(target.m_20182_()).m_82541_();
                flyTarget = target.m_20182_().m_82549_(away.m_82490_(18.0)).m_82520_(0, STRAFE_CLIMB, 0);
                if (dist > 16) climbing = false;
            } else {
                flyTarget = target.m_20182_().m_82520_(0, 1.5, 0);
                if (dist < 5) climbing = true;
            }
        }

        @Override
        public boolean m_7080_() { return false; }

        @Override
        public void m_6991_() {}

        @Override
        public void m_8059_(EndCrystal crystal, BlockPos pos, DamageSource source, @Nullable Player player) {}

        @Override
        public void m_7083_() {}

        @Override
        public void m_7081_() {}

        /** Faster while she has a target. */
        @Override
        public float m_7072_() { return m_5448_() != null ? 1.1f : 0.6f; }

        /** Turns quicker while she has a target. */
        @Override
        public float m_7089_() { return m_5448_() != null ? 0.8f : 0.6f; }

        @Override
        public EnderDragonPhase<? extends DragonPhaseInstance> m_7309_() {
            return EnderDragonPhase.f_31387_;
        }

        @Nullable
        @Override
        public Vec3 m_5535_() {
            return flyTarget;
        }

        @Override
        public float m_7584_(DamageSource source, float amount) {
            return amount;
        }
    }

    private final class ShadowPhaseManager extends EnderDragonPhaseManager {

        ShadowPhaseManager(EnderDragon dragon) {
            super(dragon);
        }

        @Override
        public void m_31416_(EnderDragonPhase<?> requested) {}

        @Override
        public DragonPhaseInstance m_31415_() {
            return phase;
        }
    }

    @Override
    public boolean m_31120_(EnderDragonPart part, DamageSource source, float amount) {
        // Allies cannot hurt her.
        Entity attacker = source.m_7639_();
        if (attacker != null && ShadowData.areAllies(this, attacker)) return false;

        boolean landed = super.m_31120_(part, source, amount);
        // Once marked dead, make sure her health agrees.
        if (f_20890_ && m_21223_() > 0) m_21153_(0);
        return landed;
    }

    @Override
    protected void m_6153_() {
        f_31084_++;
        if (m_9236_() instanceof ServerLevel level && f_31084_ % 5 == 0) {
            level.m_8767_(ParticleTypes.f_235898_,
                    m_20185_(), m_20186_() + 2.0, m_20189_(), 20, 4.0, 2.0, 4.0, 0.05);
        }
        if (f_31084_ >= DEATH_TICKS) {
            if (m_9236_() instanceof ServerLevel level) ShadowSpawner.puff(level, this, 40);
            m_142687_(RemovalReason.KILLED);
        }
    }

    /** Destroyed end crystals do not affect her. */
    @Override
    public void m_31124_(EndCrystal crystal, BlockPos pos, DamageSource source) {}
}
