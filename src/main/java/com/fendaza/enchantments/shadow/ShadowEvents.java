package com.fendaza.enchantments.shadow;

import com.fendaza.enchantments.network.ModNetwork;
import com.fendaza.enchantments.network.ShadowMarkPayload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingConversionEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The always-on half of Requiem. Runs for every shadow on the server.
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public final class ShadowEvents {

    private ShadowEvents() { }

    private static final List<Mob> TEMPORARY = new ArrayList<>();
    private static final List<Mob> AURAS = new ArrayList<>();

    /* -------------------------------------------------------------------- */
    /* Tracking                                                             */
    /* -------------------------------------------------------------------- */

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof Mob mob) || !ShadowData.isShadow(mob)) return;

        ShadowAi.install(mob);

        if (!AURAS.contains(mob)) AURAS.add(mob);
        if (ShadowData.isTemporary(mob) && !TEMPORARY.contains(mob)) TEMPORARY.add(mob);
    }

    /* -------------------------------------------------------------------- */
    /* The aura                                                             */
    /* -------------------------------------------------------------------- */

    /**
     * Draws the auras, then discards temporary shadows whose time has run out.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        aura();
        ownerAura();
        if (TEMPORARY.isEmpty()) return;

        Iterator<Mob> it = TEMPORARY.iterator();
        while (it.hasNext()) {
            Mob mob = it.next();
            if (mob.m_213877_() || !mob.m_6084_()) {
                it.remove();
                continue;
            }

            if (mob.m_9236_() instanceof ServerLevel level && level.m_46467_() >= ShadowData.expiresAt(mob)) {
                ShadowSpawner.puff(level, mob, 12);
                // Leave the team before the entity is discarded.
                ShadowTeam.leave(mob);
                mob.m_146870_();
                it.remove();
            }
        }
    }

    /**
     * Keeps tracked shadows from burning or freezing and draws their aura every third tick.
     * Shadows that are gone, dead or no longer shadows stop being tracked.
     */
    private static void aura() {
        if (AURAS.isEmpty()) return;
        Iterator<Mob> it = AURAS.iterator();
        while (it.hasNext()) {
            Mob mob = it.next();
            if (mob.m_213877_() || !mob.m_6084_() || !ShadowData.isShadow(mob)) {
                it.remove();
                continue;
            }
            if (!(mob.m_9236_() instanceof ServerLevel level)) continue;

            // Shadows neither burn nor freeze.
            if (mob.m_20094_() > 0) mob.m_20095_();
            if (mob.m_146888_() > 0) mob.m_146917_(0);

            if (level.m_46467_() % 3 != 0) continue;
            soulAura(level, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), mob.m_20205_(), mob.m_20206_());
        }
    }

    /**
     * The halo itself, drawn at any position rather than only at a tracked soldier.
     */
    static void soulAura(ServerLevel level, double x, double y, double z, double width, double height) {
        int motes = Math.max(1, (int) Math.min(6, width * height));
        level.m_8767_(ParticleTypes.f_235898_,
                x, y + height * 0.5, z,
                motes, width * 0.35, height * 0.4, width * 0.35, 0.005);
        if (level.m_46467_() % 12 == 0) {
            level.m_8767_(ParticleTypes.f_123745_,
                    x, y + height * 0.6, z,
                    1, width * 0.3, height * 0.3, width * 0.3, 0.0);
        }
    }

    /**
     * The same aura, drawn around players with deployed shadows for everyone but the player themselves.
     * <p>
     * Every third tick, and only around players with a deployed soldier.
     */
    private static void ownerAura() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || server.m_129921_() % 3 != 0) return;

        ShadowArmies armies = ShadowArmies.get(server);
        for (ServerPlayer owner : server.m_6846_().m_11314_()) {
            if (armies.deployedBy(owner.m_20148_()).isEmpty()) continue;
            auraForOthers(owner);
        }
    }

    /** Every other player in the owner's level. */
    private static void auraForOthers(ServerPlayer owner) {
        ServerLevel level = owner.m_284548_();
        double width = owner.m_20205_();
        double height = owner.m_20206_();
        int motes = Math.max(1, (int) Math.min(6, width * height));
        boolean smoke = level.m_46467_() % 12 == 0;

        for (ServerPlayer other : level.m_6907_()) {
            if (other == owner) continue;

            level.m_8624_(other, ParticleTypes.f_235898_, false,
                    owner.m_20185_(), owner.m_20186_() + height * 0.5, owner.m_20189_(),
                    motes, width * 0.35, height * 0.4, width * 0.35, 0.005);
            if (smoke) {
                level.m_8624_(other, ParticleTypes.f_123745_, false,
                        owner.m_20185_(), owner.m_20186_() + height * 0.6, owner.m_20189_(),
                        1, width * 0.3, height * 0.3, width * 0.3, 0.0);
            }
        }
    }

    /** How many living temporary shadows the given player owns right now. */
    public static int temporaryCount(UUID owner) {
        int n = 0;
        for (Mob mob : TEMPORARY) {
            if (mob.m_6084_() && owner.equals(ShadowData.ownerId(mob))) n++;
        }
        return n;
    }

    /** Starts tracking a temporary shadow so it is discarded when it expires. */
    static void trackTemporary(Mob mob) {
        if (!TEMPORARY.contains(mob)) TEMPORARY.add(mob);
    }

    /* -------------------------------------------------------------------- */
    /* The player's screen                                                  */
    /* -------------------------------------------------------------------- */

    /** A player who starts tracking a shadow is told to mark it. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer viewer)) return;
        if (!ShadowData.isShadow(event.getTarget())) return;
        ModNetwork.sendToPlayer(new ShadowMarkPayload(event.getTarget().m_19879_()), viewer);
    }

    /* -------------------------------------------------------------------- */
    /* Immortality                                                          */
    /* -------------------------------------------------------------------- */

    /** A dying shadow leaves its team. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!ShadowData.isShadow(event.getEntity())) return;
        ShadowTeam.leave(event.getEntity());
    }

    /**
     * Shadows drop no loot and no experience.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDrops(LivingDropsEvent event) {
        if (ShadowData.isShadow(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onXp(LivingExperienceDropEvent event) {
        if (ShadowData.isShadow(event.getEntity())) event.setCanceled(true);
    }

    /**
     * Shadows ignore two damage type tags outright, and attacks between a shadow and its allies are cancelled.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttack(LivingAttackEvent event) {
        LivingEntity victim = event.getEntity();

        if (ShadowData.isShadow(victim) && (event.getSource().m_269533_(DamageTypeTags.f_268745_) || event.getSource().m_269533_(DamageTypeTags.f_268419_))) {
            victim.m_20095_();
            event.setCanceled(true);
            return;
        }

        Entity attacker = event.getSource().m_7639_();
        if (attacker == null) return;

        if (ShadowData.isShadow(victim) || ShadowData.isShadow(attacker)) {
            if (ShadowData.areAllies(victim, attacker)) event.setCanceled(true);
        }
    }

    /** A shadow never targets its allies. */
    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity target = event.getNewTarget();
        if (target == null) return;

        if (ShadowData.isShadow(event.getEntity())) {
            if (ShadowData.areAllies(event.getEntity(), target)) event.setCanceled(true);
            return;
        }
    }

    /** Shadows do not get to break blocks. */
    @SubscribeEvent
    public static void onGriefing(EntityMobGriefingEvent event) {
        if (ShadowData.isShadow(event.getEntity())) event.setResult(Event.Result.DENY);
    }

    /* -------------------------------------------------------------------- */
    /* Purity                                                               */
    /* -------------------------------------------------------------------- */

    /**
     * Shadows are immune to harmful effects.
     */
    @SubscribeEvent
    public static void onEffect(MobEffectEvent.Applicable event) {
        if (ShadowData.isShadow(event.getEntity())
                && event.getEffectInstance().m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
            event.setResult(Event.Result.DENY);
            return;
        }

        /*
         * Darkness is denied to a player when only shadow wardens are within 21 blocks;
         * a real warden nearby still applies it.
         */
        if (event.getEffectInstance().m_19544_() == MobEffects.f_216964_
                && event.getEntity() instanceof Player player
                && !player.m_9236_().m_5776_()) {

            AABB area = player.m_20191_().m_82400_(21);
            boolean shadowWardens = !player.m_9236_().m_6443_(Warden.class, area, ShadowData::isShadow).isEmpty();
            boolean realWardens = !player.m_9236_().m_6443_(Warden.class, area, warden -> !ShadowData.isShadow(warden)).isEmpty();

            if (shadowWardens && !realWardens) event.setResult(Event.Result.DENY);
        }
    }

    /**
     * Shadows do not convert into other mobs.
     */
    @SubscribeEvent
    public static void onConversion(LivingConversionEvent.Pre event) {
        if (ShadowData.isShadow(event.getEntity())) event.setCanceled(true);
    }
}
