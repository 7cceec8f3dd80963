package com.fendaza.enchantments.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The secret ritual's cast ceremony.
 *
 * <p>A short build-up of quickening beats and a closing ring of particles
 * over the ritual block, after which the ritual's success or failure is
 * played out.</p>
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public final class SecretCeremony {

    /** Length of the build-up in ticks. */
    private static final int BUILDUP_TICKS = 36;
    /** Ticks between beats at the start; shrinks by one each beat down to the minimum. */
    private static final int BEAT_INTERVAL_START = 9;
    private static final int BEAT_INTERVAL_MIN = 3;

    private static final List<Pending> ACTIVE = new ArrayList<>();

    private SecretCeremony() {}

    private static final class Pending {
        final ServerLevel level;
        final BlockPos pos;
        final UUID playerId;
        final ItemStack prize;
        final boolean success;
        int tick;
        int nextBeat;
        int interval = BEAT_INTERVAL_START;

        Pending(ServerLevel level, BlockPos pos, UUID playerId, ItemStack prize, boolean success) {
            this.level = level;
            this.pos = pos;
            this.playerId = playerId;
            this.prize = prize;
            this.success = success;
        }
    }

    /**
     * Queues a ceremony. The outcome is decided by the caller up front; the
     * prize is copied so later changes to the original stack don't affect it.
     */
    public static void begin(ServerLevel level, BlockPos pos, ServerPlayer player,
                             ItemStack prize, boolean success) {
        ACTIVE.add(new Pending(level, pos, player.m_20148_(), prize.m_41777_(), success));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) {
            return;
        }
        Iterator<Pending> it = ACTIVE.iterator();
        while (it.hasNext()) {
            if (advance(it.next())) {
                it.remove();
            }
        }
    }

    /** @return true once the build-up is over and the outcome has been played */
    private static boolean advance(Pending p) {
        ServerPlayer player = (ServerPlayer) p.level.m_46003_(p.playerId);

        if (p.tick >= BUILDUP_TICKS) {
            if (p.success) {
                SecretRitualEvents.playSuccess(p.level, p.pos, player, p.playerId, p.prize);
            } else {
                SecretRitualEvents.playFailure(p.level, p.pos, player, p.playerId, p.prize);
            }
            return true;
        }

        buildUp(p);
        p.tick++;
        return false;
    }

    /**
     * One tick of the build-up: beats that speed up and rise in pitch, and a
     * ring of particles that closes in over the block.
     */
    private static void buildUp(Pending p) {
        double cx = p.pos.m_123341_() + 0.5;
        double cy = p.pos.m_123342_() + 1.0;
        double cz = p.pos.m_123343_() + 0.5;
        float progress = p.tick / (float) BUILDUP_TICKS;

        if (p.tick >= p.nextBeat) {
            float pitch = 0.55f + progress * 1.05f;
            p.level.m_5594_(null, p.pos, SoundEvents.f_215762_,
                    SoundSource.BLOCKS, 1.1f, pitch);
            p.level.m_5594_(null, p.pos, SoundEvents.f_144212_,
                    SoundSource.BLOCKS, 0.5f, pitch);
            p.nextBeat = p.tick + p.interval;
            if (p.interval > BEAT_INTERVAL_MIN) {
                p.interval--;
            }
        }

        // The carriers gather as the beat gathers.
        double radius = 2.4 - progress * 2.0;
        int points = 3 + (int) (progress * 5);
        double spin = p.tick * 0.35; // advances by 0.35 radians per tick
        for (int i = 0; i < points; i++) {
            double angle = spin + (Math.PI * 2.0 / points) * i;
            double px = cx + Math.cos(angle) * radius;
            double pz = cz + Math.sin(angle) * radius;
            p.level.m_8767_(ParticleTypes.f_235898_,
                    px, cy - 0.1 + progress * 0.4, pz, 1, 0, 0, 0, 0);
        }

        if (p.tick % 3 == 0) {
            p.level.m_8767_(ParticleTypes.f_235900_, cx, cy, cz,
                    1 + (int) (progress * 3), 0.25, 0.15, 0.25, 0.01);
        }
    }
}
