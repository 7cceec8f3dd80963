/*
 * Feeds ShadowObservations from two LOWEST-priority hooks: effects applied to an entity whose
 * recorded non-shadow Mob source hurt it within 40 ticks, and damage dealt by any non-shadow Mob.
 * Every 1200 server ticks the tick hook walks every army in ShadowArmies, raises each soldier
 * whose type's cost from ShadowClassifier has gone up, marks the armies dirty if any did, and
 * messages the online holder. TOLD keeps per-holder message times in memory, limiting those
 * messages to one per TELL_INTERVAL.
 */
package com.fendaza.enchantments.shadow;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Records what non-shadow mobs inflict into ShadowObservations, and once a minute raises
 * soldiers' slot costs to match.
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public final class ShadowObserver {

    private ShadowObserver() { }

    /**
     * Server tick of the last recost message per holder; static and never saved, so it outlives
     * one server within the same process and is empty in a new process.
     */
    private static final Map<UUID, Long> TOLD = new HashMap<>();
    /** Minimum ticks between recost messages to the same player. 200 ticks = 10 seconds. */
    private static final long TELL_INTERVAL = 200L;

    /* -------------------------------------------------------------------- */
    /* Recording                                                            */
    /* -------------------------------------------------------------------- */

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEffect(MobEffectEvent.Applicable event) {
        LivingEntity victim = event.getEntity();
        // Effects applied client-side are ignored, so observations only build up on the server.
        if (victim.m_9236_().m_5776_()) return;

        MinecraftServer server = victim.m_20194_();
        if (server == null) return;

        LivingEntity source = victim.m_21188_();
        // Players, non-Mob sources and shadows record nothing, so soldiers' own effects never
        // raise their type's cost.
        if (!(source instanceof Mob mob) || ShadowData.isShadow(mob)) return;

        // Only counts if that mob hurt the victim within the last 40 ticks.
        if (victim.f_19797_ - victim.m_21213_() > 40) return;

        ShadowObservations.get(server).observeEffect(mob.m_6095_(), event.getEffectInstance().m_19544_());
    }

    /**
     * At LOWEST priority other handlers have already had their turn, so the amount recorded is the
     * amount as it stands after them.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().m_5776_()) return;

        MinecraftServer server = victim.m_20194_();
        if (server == null) return;

        Entity attacker = event.getSource().m_7639_();
        // Only the attacker is checked, so damage a non-shadow Mob deals to a shadow is still
        // recorded.
        if (!(attacker instanceof Mob mob) || ShadowData.isShadow(mob)) return;

        // observeDamage ignores amounts of zero or less and only keeps a new maximum.
        ShadowObservations.get(server).observeDamage(mob.m_6095_(), event.getAmount());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // 1200 ticks is one minute at the normal 20 ticks per second; recost runs on tick counts
        // divisible by it.
        if (server == null || server.m_129921_() % 1200 != 0) return;

        recost(server);
    }

    /**
     * Raises every soldier whose type now costs more slots to the new cost, and tells its holder.
     */
    private static void recost(MinecraftServer server) {
        ShadowArmies armies = ShadowArmies.get(server);
        boolean changed = false;

        for (var army : armies.byId().values()) {
            for (ShadowArmy.Soldier soldier : army.soldiers()) {
                int now = ShadowClassifier.slotsForType(server, soldier.typeId);
                // Costs only rise here: a soldier whose type now costs the same or less keeps its
                // stored slots.
                if (now <= soldier.slots) continue;

                int was = soldier.slots;
                // The soldier is changed in place, and the single markDirty after the loops covers
                // every change made in this pass.
                soldier.slots = now;
                changed = true;
                tell(server, army, soldier, was, now);
            }
        }

        if (changed) armies.markDirty();
    }

    private static void tell(MinecraftServer server, ShadowArmy army, ShadowArmy.Soldier soldier, int was, int now) {
        UUID holder = army.holder();
        // A soldier whose army has no holder, or whose holder is offline, is still raised but no
        // message is sent.
        if (holder == null) return;

        ServerPlayer player = server.m_6846_().m_11259_(holder);
        if (player == null) return;

        long time = server.m_129921_();
        // A time ahead of now was stored by an earlier server in this process.
        long since = time - TOLD.getOrDefault(holder, -TELL_INTERVAL);
        // A negative since falls outside the window, so the message is sent and the stored time is
        // replaced.
        if (since >= 0 && since < TELL_INTERVAL) return;
        TOLD.put(holder, time);

        // The translation arguments are, in order, the soldier's name, the old slot count and the
        // new one.
        player.m_5661_(Component.m_237110_("baileys_enchantments.requiem.recost", soldier.name, was, now)
                        .m_130940_(ChatFormatting.DARK_RED), false);
    }
}
