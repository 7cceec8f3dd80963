package com.fendaza.enchantments.shadow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A shadow does not teleport into a soldier. It <i>rises</i>.
 *
 * <p>Over one second (20 ticks) the mob is lifted from below the ground back to
 * where it stands, held without gravity or collision and invulnerable, then
 * released.
 *
 * <p>Self-contained: call {@link #begin} once the mob is in the world and the
 * server tick does the rest.
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public final class ShadowRising {

    private ShadowRising() {}

    private static final class Rise {
        final Mob mob;
        final double fromY, toY;
        int tick;

        Rise(Mob mob, double fromY, double toY) {
            this.mob = mob; this.fromY = fromY; this.toY = toY;
        }
    }

    private static final List<Rise> RISING = new ArrayList<>();

    /**
     * Begin raising a mob that is already in the world.
     *
     * <p>It is sunk below its position by its own height and raised back over
     * the following ticks.
     */
    public static void begin(ServerLevel level, Mob mob) {
        double toY = mob.m_20186_();
        double fromY = toY - mob.m_20206_() - 0.2;

        mob.m_20242_(true);
        mob.f_19794_ = true;
        mob.m_20331_(true);
        mob.m_6034_(mob.m_20185_(), fromY, mob.m_20189_());

        RISING.add(new Rise(mob, fromY, toY));

        level.m_5594_(null, mob.m_20183_(), SoundEvents.f_12090_,
                SoundSource.HOSTILE, 0.8f, 0.7f);
        level.m_5594_(null, mob.m_20183_(), SoundEvents.f_12404_,
                SoundSource.HOSTILE, 1.2f, 0.5f);
    }


    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || RISING.isEmpty()) return;

        Iterator<Rise> it = RISING.iterator();
        while (it.hasNext()) {
            Rise r = it.next();
            Mob mob = r.mob;

            if (mob.m_213877_() || !mob.m_6084_()) { release(mob); it.remove(); continue; }

            r.tick++;
            double t = Math.min(1.0, r.tick / 20.0);
            double y = r.fromY + (r.toY - r.fromY) * t;
            mob.m_6034_(mob.m_20185_(), y, mob.m_20189_());
            // Hanging there, not falling toward the ground it is rising from.
            mob.m_20334_(0.0, 0.0, 0.0);

            if (mob.m_9236_() instanceof ServerLevel level) {
                level.m_8767_(ParticleTypes.f_235898_,
                        mob.m_20185_(), r.toY + 0.1, mob.m_20189_(), 3,
                        mob.m_20205_() * 0.5, 0.05, mob.m_20205_() * 0.5, 0.02);
                level.m_8767_(ParticleTypes.f_123762_,
                        mob.m_20185_(), r.toY + 0.1, mob.m_20189_(), 2,
                        mob.m_20205_() * 0.4, 0.05, mob.m_20205_() * 0.4, 0.01);
            }

            if (t >= 1.0) {
                release(mob);
                it.remove();
            }
        }
    }

    private static void release(Mob mob) {
        mob.m_20242_(false);
        mob.f_19794_ = false;
        // No longer invulnerable once it stands.
        mob.m_20331_(false);
    }
}
