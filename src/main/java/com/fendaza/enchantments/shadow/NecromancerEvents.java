package com.fendaza.enchantments.shadow;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Ties the necromancy system into the world: gate-checked XP for soldier kills,
 * mending for stored soldiers, and the master's passive boons.
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public final class NecromancerEvents {
    private NecromancerEvents() {}

    // ── Boons ──────────────────────────────────────────────────────────────

    /**
     * Boons unlocked by level, re-applied for three seconds at a time while the
     * player has soldiers deployed, so they lapse soon after the army is
     * dismissed.
     */
    private record Boon(int level, MobEffect effect, int amplifier) {}

    private static final Boon[] BOONS = {
            new Boon(5, MobEffects.f_19596_, 0),  // Speed I
            new Boon(10, MobEffects.f_19600_, 0), // Strength I
            new Boon(20, MobEffects.f_19606_, 0), // Resistance I
            new Boon(30, MobEffects.f_19596_, 1), // Speed II
            new Boon(40, MobEffects.f_19605_, 0), // Regeneration I
            new Boon(50, MobEffects.f_19600_, 1), // Strength II
    };
    private static final int BOON_TICKS = 60;

    // ── XP ─────────────────────────────────────────────────────────────────

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (!(victim.m_9236_() instanceof ServerLevel level)) return;
        Entity killer = event.getSource().m_7639_();
        if (killer == null) return;
        MinecraftServer server = level.m_7654_();
        Necromancer necro = Necromancer.get(server);
        if (killer instanceof ServerPlayer player) {
            necro.noteOwnKill(player.m_20148_());
            return;
        }
        if (ShadowData.isShadow(victim)) return; // our own side falling concedes nothing

        final Entity earner;
        final UUID ownerId;
        if (ShadowData.isShadow(killer)) {
            ownerId = ShadowData.ownerId(killer);
            earner = killer;
        } else {
            // Not a shadow's own kill: credit goes to the owner of a shadow
            // that assisted against this victim, if any.
            ShadowAssists.Assist assist = ShadowAssists.claim(victim);
            if (assist == null) return;
            ownerId = assist.owner();
            // The assisting shadow earns the soldier XP when it can be found.
            Entity shadow = ShadowArmyManager.findEntity(server, assist.shadow());
            earner = shadow != null ? shadow : killer;
        }
        if (ownerId == null) return;
        ServerPlayer owner = server.m_6846_().m_11259_(ownerId);
        if (owner == null) return;
        boolean allowed = necro.noteShadowKill(ownerId);
        if (!allowed) {
            if (necro.of(ownerId).killsSinceOwn == ShadowBalance.SHADOW_KILLS_PER_OWN_KILL) {
                owner.m_5661_(Component.m_237115_("baileys_enchantments.necro.gate")
                        .m_130940_(ChatFormatting.GRAY), true);
            }
            return;
        }
        int xp = Math.max(1, ShadowClassifier.slotsFor(victim) * ShadowBalance.XP_PER_SLOT / ShadowBalance.XP_DIVISOR);
        int gained = necro.award(ownerId, xp);
        // The soldier that dealt the kill grows.
        SoldierLevels.award(server, earner, xp);
        if (gained > 0) {
            int now = necro.levelOf(ownerId);
            owner.m_5661_(Component.m_237110_("baileys_enchantments.necro.level",
                    now, Necromancer.slotsForLevel(now))
                    .m_130940_(ChatFormatting.DARK_AQUA), false);
            celebrate(owner);
        }
    }

    /** Level-up flourish: a cue pair and a burst of particles around the master. */
    private static void celebrate(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215740_,
                SoundSource.PLAYERS, 1.0f, 0.7f);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215762_,
                SoundSource.PLAYERS, 1.0f, 1.4f);
        level.m_8767_(ParticleTypes.f_235898_, player.m_20185_(), player.m_20186_() + 1.0,
                player.m_20189_(), 40, 0.6, 1.0, 0.6, 0.06);
    }

    // ── Upkeep ─────────────────────────────────────────────────────────────

    /**
     * Every stored soldier mends 0.5% of its estimated max health per call
     * (once per second).
     */
    private static void mend(MinecraftServer server) {
        ShadowArmies armies = ShadowArmies.get(server);
        boolean changed = false;
        for (ShadowArmy army : armies.all()) {
            for (ShadowArmy.Soldier s : army.soldiers()) {
                if (s.deployed || s.storedHealth < 0.0f) continue; // awake soldiers manage themselves
                float max = s.maxHealthEstimate();
                if (s.storedHealth >= max) continue;
                s.storedHealth = Math.min(max, s.storedHealth + max * ShadowBalance.DOWNED_REGEN_PER_SECOND);
                changed = true;
            }
        }
        if (changed) armies.markDirty();
    }

    // ── Slow ticks: mending + master boons (1 Hz) ───────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || server.m_129921_() % 20 != 0) return;
        mend(server);
        ShadowArmies armies = ShadowArmies.get(server);
        Necromancer necro = Necromancer.get(server);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (armies.deployedBy(player.m_20148_()).isEmpty()) continue; // boons only with soldiers deployed
            int level = necro.levelOf(player.m_20148_());
            for (Boon boon : BOONS) {
                if (level >= boon.level()) {
                    player.m_7292_(new MobEffectInstance(boon.effect(), BOON_TICKS,
                            boon.amplifier(), true, false, true));
                }
            }
        }
    }
}
