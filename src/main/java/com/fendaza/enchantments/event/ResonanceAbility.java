package com.fendaza.enchantments.event;

import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.util.DeepDarkBalance;
import com.fendaza.enchantments.util.ItemCooldown;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * RESONANCE ability.
 *
 * <p>{@code RIGHT CLICK} with a Resonance sword begins a 3&nbsp;s <b>charge</b>
 * during which the caster is held still. The ability then <b>gathers</b> and
 * <b>scatters</b> every living thing within a 10-block vertical band in the
 * caster's chunk; the caster is immune to damage from the end of the charge
 * until shortly after the scatter.</p>
 *
 * <p>On the scatter everyone inside is dropped to <b>20&nbsp;% of max HP</b>
 * (targets already below that are left as they are), flung outward in a
 * random direction, and slowed for 5&nbsp;s.</p>
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public final class ResonanceAbility {

    private static final int COOLDOWN_TICKS = DeepDarkBalance.RESONANCE_COOLDOWN; // 2 minutes
    private static final int GATHER_TICKS = 30;     // 1.5 s hold
    private static final double VERTICAL_REACH = 10;
    /** Victims are dropped to this fraction of their max HP (20%). */
    private static final float EXECUTE_THRESHOLD = 0.20f;
    private static final int SLOW_TICKS = 100;      // 5 s
    private static final int SLOW_AMPLIFIER = 1;        // Slowness II
    private static final int STUN_SLOW_AMPLIFIER = 250;  // ~absolute freeze
    private static final int STUN_JUMP_AMPLIFIER = 128;  // jumping clamps hard negative

    private static final List<Active> RUNNING = new ArrayList<>();
    /** {@code player uuid -> game time} until which they are immune to all damage. */
    private static final Map<UUID, Long> IMMUNE_UNTIL = new HashMap<>();

    private ResonanceAbility() {}

    private static final class Active {
        final ServerLevel level;
        final UUID casterId;
        final ChunkPos chunk;
        int charge;
        int tick;

        Active(ServerLevel level, UUID casterId, ChunkPos chunk) {
            this.level = level;
            this.casterId = casterId;
            this.chunk = chunk;
        }

        /** True while the caster is still in their stationary charge. */
        boolean charging() {
            return charge < DeepDarkBalance.RESONANCE_CHARGE_TICKS;
        }
    }

    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        if (player.m_9236_().m_5776_()) {
            return;
        }
        if (!(player instanceof ServerPlayer caster)) {
            return;
        }
        ItemStack held = event.getItemStack();
        if (!(held.m_41720_() instanceof SwordItem)) {
            return;
        }
        if (EnchantmentHelper.m_44843_(ModEnchantments.RESONANCE.get(), held) <= 0) {
            return;
        }
        if (ItemCooldown.isOnCooldown(held, "Resonance", player)) {
            return;
        }
        for (Active running : RUNNING) {
            if (running.casterId.equals(caster.m_20148_())) {
                return;
            }
        }
        ItemCooldown.set(held, "Resonance", player, COOLDOWN_TICKS);
        begin(caster);
        // Consume the click so the item's normal use does not also run.
        event.setCanceled(true);
    }

    private static void begin(ServerPlayer caster) {
        ServerLevel level = caster.m_284548_();
        level.m_5594_(null, caster.m_20183_(), SoundEvents.f_215772_,
                SoundSource.PLAYERS, 1.3f, 0.8f);
        level.m_5594_(null, caster.m_20183_(), SoundEvents.f_215750_,
                SoundSource.PLAYERS, 0.8f, 1.4f);
        RUNNING.add(new Active(level, caster.m_20148_(), new ChunkPos(caster.m_20183_())));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // While nothing is running, periodically drop expired immunities so the map
        // cannot grow unbounded (covers logged-out / never-again-hit players).
        if (!IMMUNE_UNTIL.isEmpty()) {
            long now = System.currentTimeMillis();
            if (RUNNING.isEmpty() && now % 1000 < 50) { // cheap: every ~20 ticks
                long time = ServerLifecycleHooks.getCurrentServer().m_129783_().m_46467_();
                IMMUNE_UNTIL.values().removeIf(until -> until <= time);
            }
        }
        if (RUNNING.isEmpty()) {
            return;
        }
        Iterator<Active> it = RUNNING.iterator();
        while (it.hasNext()) {
            if (advance(it.next())) {
                it.remove();
            }
        }
    }

    private static boolean advance(Active active) {
        Player caster = active.level.m_46003_(active.casterId);
        if (caster == null || caster.m_213877_() || !caster.m_6084_()) {
            return true;
        }

        // Phase 1: the stationary charge.
        if (active.charging()) {
            charge(active, caster);
            active.charge++;
            if (!active.charging()) {
                // Charge complete - grant the immunity window: the gather+scatter
                // plus a short grace tail.
                IMMUNE_UNTIL.put(active.casterId, active.level.m_46467_() + GATHER_TICKS + 10L);
                active.level.m_5594_(null, caster.m_20183_(), SoundEvents.f_215771_,
                        SoundSource.PLAYERS, 0.7f, 1.6f);
            }
            return false;
        }

        // Phase 2: gather -> scatter.
        List<LivingEntity> victims = victims(active.level, active.chunk, caster);
        if (active.tick >= GATHER_TICKS) {
            scatter(active.level, caster, victims);
            return true;
        }
        gather(active.level, caster, victims, active.tick);
        active.tick++;
        return false;
    }

    /** The charge: holds the caster still and outlines the affected chunk. */
    private static void charge(Active active, Player caster) {
        stun(caster); // keep the caster frozen in place for the whole charge
        float progress = active.charge / (float) DeepDarkBalance.RESONANCE_CHARGE_TICKS;

        // Particles around the caster, growing with the charge.
        active.level.m_8767_(ParticleTypes.f_235900_,
                caster.m_20185_(), caster.m_20186_() + 1.0, caster.m_20189_(),
                1 + (int) (progress * 5), 0.4, 0.8, 0.4, 0.02);

        // Every other tick, draw the chunk's edges at the caster's height.
        if (active.charge % 2 == 0) {
            int minX = active.chunk.m_45604_();
            int maxX = active.chunk.m_45608_() + 1;
            int minZ = active.chunk.m_45605_();
            int maxZ = active.chunk.m_45609_() + 1;
            double y = caster.m_20186_() + 0.2;

            for (int i = 0; i < 16; i += 2) {
                edge(active.level, minX + i, y, minZ, progress);
                edge(active.level, minX + i, y, maxZ, progress);
                edge(active.level, minX, y, minZ + i, progress);
                edge(active.level, maxX, y, minZ + i, progress);
            }
        }
        if (active.charge % 10 == 0) {
            active.level.m_5594_(null, caster.m_20183_(), SoundEvents.f_144212_,
                    SoundSource.PLAYERS, 1.0f, 0.6f + progress * 0.8f);
        }
    }

    private static void edge(ServerLevel level, double x, double y, double z,
                             float progress) {
        level.m_8767_(ParticleTypes.f_235898_, x, y, z, 1, 0, 0.6 + progress * 1.4, 0, 0);
    }

    private static List<LivingEntity> victims(ServerLevel level, ChunkPos chunk, Player caster) {
        AABB box = new AABB(chunk.m_45604_(), caster.m_20186_() - VERTICAL_REACH,
                chunk.m_45605_(), chunk.m_45608_() + 1,
                caster.m_20186_() + VERTICAL_REACH, chunk.m_45609_() + 1);
        List<LivingEntity> out = new ArrayList<>();
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, box)) {
            if (entity == caster || !entity.m_6084_()) {
                continue;
            }
            if (entity instanceof Player otherPlayer && (otherPlayer.m_7500_() || otherPlayer.m_5833_())) {
                continue;
            }
            out.add(entity);
        }
        return out;
    }

    private static void gather(ServerLevel level, Player caster, List<LivingEntity> victims, int tick) {
        Vec3 centre = caster.m_20182_().m_82520_(0, 0.6, 0);
        float progress = tick / (float) GATHER_TICKS;
        stun(caster);

        for (LivingEntity victim : victims) {
            stun(victim);
            Vec3 toCentre = centre.m_82546_(victim.m_20182_());
            double distance = toCentre.m_82553_();
            if (distance > 0.6) {
                Vec3 pull = toCentre.m_82541_().m_82490_(0.16 + progress * 0.30);
                // Damp the existing motion before adding the pull so victims
                // settle on the centre instead of overshooting it.
                victim.m_20256_(victim.m_20184_().m_82490_(0.55).m_82549_(pull));
                victim.f_19864_ = true;
            }
            level.m_8767_(ParticleTypes.f_235898_, victim.m_20185_(), victim.m_20186_() + victim.m_20206_() * 0.5,
                    victim.m_20189_(), 2, 0.1, 0.1, 0.1, 0.02);
        }
        level.m_8767_(ParticleTypes.f_235900_, centre.f_82479_, centre.f_82480_, centre.f_82481_,
                3 + (int) (progress * 6), 0.5, 0.6, 0.5, 0.02);
        if (tick % 5 == 0) {
            level.m_5594_(null, caster.m_20183_(), SoundEvents.f_144212_,
                    SoundSource.PLAYERS, 0.7f, 0.7f + progress * 1.1f);
        }
    }

    private static void scatter(ServerLevel level, Player caster, List<LivingEntity> victims) {
        Vec3 centre = caster.m_20182_().m_82520_(0, 0.6, 0);
        level.m_5594_(null, caster.m_20183_(), SoundEvents.f_215771_,
                SoundSource.PLAYERS, 1.4f, 1.0f);
        level.m_5594_(null, caster.m_20183_(), SoundEvents.f_215740_,
                SoundSource.PLAYERS, 1.2f, 0.6f);
        level.m_5594_(null, caster.m_20183_(), SoundEvents.f_11913_,
                SoundSource.PLAYERS, 0.8f, 1.6f);

        level.m_8767_(ParticleTypes.f_235902_, centre.f_82479_, centre.f_82480_, centre.f_82481_, 1, 0, 0, 0, 0);

        level.m_8767_(ParticleTypes.f_123747_, centre.f_82479_, centre.f_82480_, centre.f_82481_, 2, 0, 0, 0, 0);

        // Outward ring of particles around the centre.
        for (int ring = 0; ring < 60; ring++) {
            double angle = ((Math.PI * 2.0) / 60) * ring;
            double cxDir = Math.cos(angle);
            double czDir = Math.sin(angle);
            level.m_8767_(ParticleTypes.f_235900_,
                    centre.f_82479_ + cxDir * 1.3,
                    centre.f_82480_ - 0.4,
                    centre.f_82481_ + czDir * 1.3,
                    1, cxDir * 0.4, 0.05, czDir * 0.4, 0.35);
        }


        for (LivingEntity victim : victims) {
            // Drop the victim to a fifth of max HP; victims already below that
            // are left as they are.
            float target = victim.m_21233_() * EXECUTE_THRESHOLD;
            if (victim.m_21223_() > target) {
                victim.m_21153_(target);
            }

            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            double force = 1.1 + level.f_46441_.m_188500_() * 0.6;
            victim.m_20334_(Math.cos(angle) * force, 0.55 + level.f_46441_.m_188500_() * 0.35,
                    Math.sin(angle) * force);
            victim.f_19864_ = true;

            clearStun(victim); // lift the gather's stun before applying the slow
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SLOW_TICKS, SLOW_AMPLIFIER, false, true));
            level.m_8767_(ParticleTypes.f_123746_, victim.m_20185_(), victim.m_20186_() + victim.m_20206_() * 0.5,
                    victim.m_20189_(), 12, 0.25, 0.3, 0.25, 0.12);
        }

        clearStun(caster);
    }

    private static void stun(LivingEntity entity) {
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 32, STUN_SLOW_AMPLIFIER, false, false));
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 32, STUN_JUMP_AMPLIFIER, false, false));
    }

    private static void clearStun(LivingEntity entity) {
        entity.m_21195_(MobEffects.f_19597_);
        entity.m_21195_(MobEffects.f_19603_);
    }

    /** Cancels every attack on a caster while their immunity window lasts. */
    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        Long until = IMMUNE_UNTIL.get(player.m_20148_());
        if (until == null) {
            return;
        }
        if (player.m_9236_().m_46467_() < until) {
            event.setCanceled(true);
        } else {
            IMMUNE_UNTIL.remove(player.m_20148_()); // lazily expires just this UUID
        }
    }
}
