package com.fendaza.enchantments.shadow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Remembers, briefly, which shadow last hurt each creature, so a death shortly afterwards can be
 * credited to that shadow and its owner no matter who delivered the final blow.
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public final class ShadowAssists {

    private ShadowAssists() {}

    /** This many ticks after a strike the attribution lapses (10 seconds). */
    private static final long WINDOW = 200L;

    /** The most recent shadow to strike a given creature: that shadow's owner, body and when. */
    public record Assist(UUID owner, UUID shadow, long at) {}

    private static final Map<UUID, Assist> RECENT = new HashMap<>();

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().m_5776_()) return;
        Entity attacker = event.getSource().m_7639_();
        if (attacker == null || !ShadowData.isShadow(attacker)) return;
        UUID owner = ShadowData.ownerId(attacker);
        if (owner == null) return;
        RECENT.put(victim.m_20148_(), new Assist(owner, attacker.m_20148_(),
                victim.m_9236_().m_46467_()));
    }

    /** The last shadow strike on this victim if it is still within the window, or null. One shot. */
    @Nullable
    public static Assist claim(LivingEntity victim) {
        Assist assist = RECENT.remove(victim.m_20148_());
        if (assist == null) return null;
        return victim.m_9236_().m_46467_() - assist.at() <= WINDOW ? assist : null;
    }

    /** Every 200 ticks, lapse the attribution of victims nothing claimed. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || RECENT.isEmpty()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || server.m_129921_() % 200 != 0) return;
        long now = server.m_129783_().m_46467_();
        Iterator<Assist> it = RECENT.values().iterator();
        while (it.hasNext()) {
            if (now - it.next().at() > WINDOW) it.remove();
        }
    }
}
