/*
 * Forge event handlers that run the shadow-army gameplay. A kill made while holding a bound blade
 * spawns a remnant entity that carries a snapshot of the victim. A right-click with the blade
 * either recalls or deploys every soldier in the blade's army. Housekeeping handlers recall armies
 * when the holder dies or logs out, redeploy them on a dimension change, and recall them once the
 * blade is no longer carried. Army state is read from the per-server ShadowArmies saved data, and
 * changes are made through ShadowArmyManager. onJoin is a last check that discards any shadow mob
 * the roster does not account for.
 */
package com.fendaza.enchantments.shadow;

import com.fendaza.enchantments.entity.ModEntities;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Gameplay for {@link RequiemBlade}: leave a shadow remnant for every raisable kill, recall the army
 * on death, logout or when the blade is lost, and deploy or recall the whole army on a right-click.
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public final class RequiemEvents {

    /**
     * Ticks the blade item stays on cooldown after a control click; onRightClick both checks and
     * sets it, so a repeat click inside the window does nothing.
     */
    private static final int CONTROL_COOLDOWN = 20;

    private RequiemEvents() {
    }

    /** Whether the stack is the Requiem Blade itself. */
    public static boolean hasRequiem(ItemStack stack) {
        return RequiemBlade.isRequiem(stack);
    }

    // ----- Slain mobs leave remnants -----

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        // Only server levels are handled, and the bound level is where the remnant is spawned.
        if (!(victim.m_9236_() instanceof ServerLevel level)) return;

        // A dying shadow with a roster entry is handed to the manager and goes no further, so it
        // can never leave a remnant of its own.
        if (ShadowData.isShadow(victim) && ShadowData.rosterId(victim) != null) {
            ShadowArmyManager.onShadowDied(victim);
            return;
        }
        // A dying player recalls every army it holds, and the method then carries on, so a player
        // killed by another blade wielder can still leave a remnant.
        if (victim instanceof ServerPlayer dying) {
            ShadowArmyManager.recallAllHeldBy(dying.f_8924_, dying.m_20148_());
        }

        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        if (player == victim) return;

        ItemStack blade = RequiemBlade.held(player);
        // A null army id from RequiemBlade.bind is the same refusal that onRightClick reports as
        // not your blade, so no remnant is made.
        if (blade.m_41619_() || RequiemBlade.bind(blade, player) == null) return;

        if (ShadowData.isShadow(victim)) return; // existing shadows are never raised again
        // Apart from players, only Mob instances qualify; other living entities are ignored.
        if (!(victim instanceof Mob) && !(victim instanceof ServerPlayer)) return;
        if (!ShadowClassifier.isRaisable(victim)) return;

        ShadowRemnant remnant = ModEntities.SHADOW_REMNANT.get().m_20615_(level);
        if (remnant == null) return;
        // The slot cost is computed once, so the value bound into the remnant and the one shown in
        // the message always agree.
        int slots = ShadowClassifier.slotsFor(victim);
        remnant.bind(ShadowSpawner.snapshot(victim), player.m_20148_(), slots);
        // The remnant is placed at the victim's coordinates, with both angle arguments set to
        // zero.
        remnant.m_7678_(victim.m_20185_(), victim.m_20186_(), victim.m_20189_(), 0.0f, 0.0f);
        level.m_7967_(remnant);

        // The translation arguments are the victim's type name, the slot cost and the remnant's
        // tier label, in that order.
        player.m_5661_(Component.m_237110_(
                "baileys_enchantments.requiem.remnant",
                new Object[]{victim.m_6095_().m_20676_(), slots, remnant.tier().label()})
                .m_130940_(ChatFormatting.DARK_GRAY), true);
    }

    // ----- Summon / recall the army -----

    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickItem event) {
        Player p = event.getEntity();
        // Client-side calls and non-server players are skipped, so the cooldown and messages are
        // handled once, on the server.
        if (p.m_9236_().m_5776_() || !(p instanceof ServerPlayer player)) return;
        ItemStack held = event.getItemStack();
        if (!RequiemBlade.isRequiem(held)) return;
        // Already handled as an item use this cooldown window (covers both hands) — don't re-toggle.
        if (player.m_36335_().m_41519_(held.m_41720_())) return;
        // An Arise ritual is in progress — don't also recall/deploy the army.
        if (AriseRitual.isHeld(player)) return;
        // The blade is sealed for this window even if we bail out below.
        player.m_36335_().m_41524_(held.m_41720_(), CONTROL_COOLDOWN);
        // The cooldown and the cancel happen before the ownership and empty-army checks, so a
        // refused click still uses up the window and the item's normal use is suppressed.
        event.setCanceled(true);

        UUID armyId = RequiemBlade.bind(held, player);
        if (armyId == null) {
            player.m_5661_(Component.m_237115_("baileys_enchantments.requiem.not_your_blade")
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }

        // armyOf creates an empty army for an unknown id, so a blade that has never raised
        // anything falls into the "none" branch instead of hitting a null.
        ShadowArmy army = ShadowArmies.get(player.f_8924_).armyOf(armyId);
        if (army.soldiers().isEmpty()) {
            player.m_5661_(Component.m_237115_("baileys_enchantments.requiem.none")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }

        // The first branch recalls the whole army and reports the count from recallAll; the else
        // branch deploys it.
        if (player.m_6144_()) {
            int gone = ShadowArmyManager.recallAll(player.f_8924_, armyId);
            player.m_5661_(Component.m_237110_(
                    "baileys_enchantments.requiem.recalled", new Object[]{gone})
                    .m_130940_(ChatFormatting.DARK_AQUA), true);
        } else {
            // A foreign blade summons THAT player's army — recall theirs before we lay hands on it.
            if (army.holder() != null && !army.holder().equals(player.m_20148_())) {
                // The count is ignored; this call only pulls soldiers away from the previous
                // holder before deployAll hands them to this player.
                ShadowArmyManager.recallAll(player.f_8924_, armyId);
            }
            int called = ShadowArmyManager.deployAll(player, armyId);
            player.m_5661_(Component.m_237110_(
                    "baileys_enchantments.requiem.deployed", new Object[]{called})
                    .m_130940_(ChatFormatting.DARK_AQUA), true);
        }
    }

    // ----- Housekeeping -----

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Upkeep runs in the END phase and only when the server counter is a multiple of 20: tick
        // 40 runs, ticks 41 to 59 skip.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || server.m_129921_() % 20 != 0) return;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // deployedBy returns a fresh list, so recalling inside the loop does not iterate over
            // the saved-data map itself.
            for (UUID armyId : ShadowArmies.get(server).deployedBy(player.m_20148_())) {
                if (!RequiemBlade.carries(player, armyId)) {
                    ShadowArmyManager.recallAll(server, armyId);
                    player.m_5661_(Component.m_237115_(
                            "baileys_enchantments.requiem.blade_lost")
                            .m_130940_(ChatFormatting.DARK_AQUA), true);
                }
            }
        }
    }

    /**
     * Logging out recalls every army the player holds, as death does, and then passes the player's
     * UUID to ShadowStances.forget.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ShadowArmyManager.recallAllHeldBy(player.f_8924_, player.m_20148_());
            ShadowStances.forget(player.m_20148_());
        }
    }

    /**
     * Each deployed army is recalled, then redeployed through deployAll only if the player still
     * carries its blade; an army whose blade is gone stays recalled.
     */
    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MinecraftServer server = player.f_8924_;
            for (UUID armyId : ShadowArmies.get(server).deployedBy(player.m_20148_())) {
                ShadowArmyManager.recallAll(server, armyId);
                if (RequiemBlade.carries(player, armyId)) ShadowArmyManager.deployAll(player, armyId);
            }
        }
    }

    /** Belt and braces: any shadow that joins a level without a matching deployed soldier is purged. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (!ShadowData.isShadow(mob)) return;
        UUID rosterId = ShadowData.rosterId(mob);
        UUID armyId = ShadowData.armyId(mob);
        if (rosterId == null) return;

        // has is tested before armyOf, so checking a shadow with an unknown army id never creates
        // an empty army as a side effect.
        ShadowArmies armies = ShadowArmies.get(level.m_7654_());
        ShadowArmy.Soldier s = (armyId != null && armies.has(armyId))
                ? armies.armyOf(armyId).find(rosterId) : null;
        // The soldier must exist, be marked deployed and record this exact entity UUID; for
        // example, a second copy of a deployed soldier with a different UUID fails.
        boolean legitimate = s != null && s.deployed && mob.m_20148_().equals(s.entityId);
        // A shadow that fails the check leaves the shadow team, is removed, and its join is
        // cancelled.
        if (!legitimate) {
            ShadowTeam.leave(mob);
            mob.m_146870_();
            event.setCanceled(true);
        }
    }
}
