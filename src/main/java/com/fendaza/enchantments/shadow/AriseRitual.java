/*
 * Raises a shadow remnant into the army bound to the caster's Requiem, either at once or after a
 * timed rite. attempt checks the blade bond, that no rite is already running and that the army has
 * room, then either calls succeed directly or registers a Rite in RUNNING, holds the caster and
 * starts the cutscene. onServerTick counts each rite down once per server tick. It plays heartbeat
 * cues and ends the rite early if the caster or remnant is gone; otherwise it rolls the tier's
 * arise chance and hands off to succeed or fail. HELD_UNTIL is shared by hold, releaseHold and
 * isHeld, and onAttack cancels attacks on held players.
 */
package com.fendaza.enchantments.shadow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Raises a shadow remnant into the army bound to the held Requiem.
 *
 * <p>Tiers that need no ritual rise at once. Other tiers run a timed rite:
 * the caster is held in place (heavy slowness and a jump-suppressing jump
 * boost) and takes no damage until it ends, and the shadow then rises with the
 * tier's arise chance.</p>
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public final class AriseRitual {
    private AriseRitual() {}

    private static final int STUN_SLOW_AMPLIFIER = 250; // Slowness 251 ≈ frozen
    private static final int STUN_JUMP_AMPLIFIER = 128; // Suppresses jumping

    // ── Running rituals ───────────────────────────────────────────────────────

    private static final class Rite {
        /**
         * Per-caster rite state: ticksLeft starts at the tier's cutscene length and onServerTick
         * derives the elapsed time from it.
         */
        final ServerPlayer player;
        final UUID armyId;
        final ShadowRemnant remnant;
        final ShadowClassifier.Tier tier;
        int ticksLeft;

        Rite(ServerPlayer player, UUID armyId, ShadowRemnant remnant,
                ShadowClassifier.Tier tier, int ticks) {
            this.player = player;
            this.armyId = armyId;
            this.remnant = remnant;
            this.tier = tier;
            this.ticksLeft = ticks;
        }
    }

    // Activation is refused outright while a rite runs for the caster.
    private static final Map<UUID, Rite> RUNNING = new HashMap<>();
    /**
     * Player UUID to the level game time before which isHeld reports true; entries leave through
     * releaseHold or are pruned lazily by isHeld once the time has passed.
     */
    private static final Map<UUID, Long> HELD_UNTIL = new HashMap<>();

    // ── Cutscene hook (no-op until a sender is installed) ─────────────────────

    public interface CutsceneSender {
        void begin(ServerPlayer player, ShadowRemnant remnant,
                ShadowClassifier.Tier tier, int ticks);

        void end(ServerPlayer player, boolean success);
    }

    /**
     * Default sender ignores both calls, so rites run with only sounds, effects and chat messages
     * until setCutsceneSender replaces it.
     */
    private static CutsceneSender cutscene = new CutsceneSender() {
        @Override
        public void begin(ServerPlayer p, ShadowRemnant r, ShadowClassifier.Tier t, int ticks) {}

        @Override
        public void end(ServerPlayer p, boolean success) {}
    };

    /**
     * The field is static and read at each call, so rites already running send their end call
     * through the new sender.
     */
    public static void setCutsceneSender(CutsceneSender sender) {
        cutscene = sender;
    }

    // ── Activation ────────────────────────────────────────────────────────────

    /** Attempt to raise the shadow a remnant wears onto the held Requiem. */
    public static void attempt(ServerPlayer player, ShadowRemnant remnant) {
        ItemStack blade = RequiemBlade.held(player);
        if (blade.m_41619_()) return; // No blade, nothing to activate (silent)
        // Binding an unsealed blade writes the army and founder tags onto the held stack here;
        // null means another player founded it.
        UUID armyId = RequiemBlade.bind(blade, player);
        if (armyId == null) {
            player.m_5661_(
                    Component.m_237115_("baileys_enchantments.requiem.not_your_blade")
                            .m_130940_(ChatFormatting.RED), true);
            return;
        }
        // Keyed by player UUID, so a caster runs at most one rite at a time.
        if (RUNNING.containsKey(player.m_20148_())) {
            player.m_5661_(
                    Component.m_237115_("baileys_enchantments.requiem.busy")
                            .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        ShadowArmy army = ShadowArmies.get(player.f_8924_).armyOf(armyId);
        int cap = Necromancer.get(player.f_8924_).slotsOf(player.m_20148_());
        int slots = remnant.slots();
        // Compares free room under the level-based cap with the remnant's size. For example, a
        // remnant needing 3 slots is refused when only 2 are free, and the message reports 3 and
        // 2.
        if (army.freeSlots(cap) < slots) {
            player.m_5661_(
                    Component.m_237110_("baileys_enchantments.requiem.no_room",
                            nameOf(remnant), slots, army.freeSlots(cap))
                            .m_130940_(ChatFormatting.RED), true);
            return;
        }
        ShadowClassifier.Tier tier = remnant.tier();
        if (!tier.needsRitual()) {
            // No ritual needed: rise at once.
            succeed(player, armyId, remnant, tier);
            return;
        }
        int ticks = tier.cutsceneTicks();
        // The running flag is cleared on both exits of the rite, abort and completion.
        remnant.setRitualRunning(true);
        hold(player, ticks);
        RUNNING.put(player.m_20148_(), new Rite(player, armyId, remnant, tier, ticks));
        cutscene.begin(player, remnant, tier, ticks);
        // Summoning sting.
        ServerLevel level = player.m_284548_();
        level.m_5594_(null, remnant.m_20183_(), SoundEvents.f_215762_,
                SoundSource.HOSTILE, 2.0f, 0.6f);
    }

    // ── Ritual ticking ────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so each rite loses exactly one tick per server tick rather
        // than two.
        if (event.phase != TickEvent.Phase.END || RUNNING.isEmpty()) return;
        Iterator<Rite> it = RUNNING.values().iterator();
        while (it.hasNext()) {
            Rite rite = it.next();
            ServerPlayer player = rite.player;
            ShadowRemnant remnant = rite.remnant;
            // A rite is forfeit if the caster was removed or is dead, or the remnant entity was
            // removed.
            boolean aborted = player.m_213877_() || !player.m_6084_() || remnant.m_213877_();
            if (aborted) {
                // The shadow left or the caster fell: the rite is forfeit.
                remnant.setRitualRunning(false);
                releaseHold(player);
                cutscene.end(player, false);
                // Removing through the iterator keeps iteration over RUNNING's values valid.
                it.remove();
                continue;
            }
            // Periodic cues: the awakening heartbeat, faster near the end.
            int elapsed = rite.tier.cutsceneTicks() - rite.ticksLeft;
            // With a 100-tick rite, cues sound at elapsed 0, 20, 40 and 60. From elapsed 70, when
            // 30 ticks are left, they sound at 70, 80 and 90.
            int beat = rite.ticksLeft > 30 ? 20 : 10;
            if (elapsed % beat == 0) {
                // Pitch climbs with progress from 0.6 toward 1.0; at elapsed 90 of 100 it is 0.96.
                // Math.max guards a zero-length rite against division by zero.
                player.m_284548_().m_5594_(null, remnant.m_20183_(),
                        SoundEvents.f_215762_, SoundSource.HOSTILE,
                        1.5f, 0.6f + 0.4f * elapsed / Math.max(1, rite.tier.cutsceneTicks()));
            }
            // Pre-decrement means a rite of N ticks is judged on its Nth tick; a length of 0 or
            // less is judged on the first tick.
            if (--rite.ticksLeft > 0) continue;
            // Ritual complete: judgment.
            it.remove();
            remnant.setRitualRunning(false);
            releaseHold(player);
            // Success when the player's random roll falls below the tier's arise chance.
            boolean success = player.m_217043_().m_188501_() < rite.tier.ariseChance();
            cutscene.end(player, success);
            if (success) succeed(player, rite.armyId, remnant, rite.tier);
            else fail(player, remnant);
        }
    }

    private static void succeed(ServerPlayer player, UUID armyId, ShadowRemnant remnant,
            ShadowClassifier.Tier tier) {
        // Reads the remnant's snapshot, slot count and position before it is discarded below. The
        // last argument is true for every tier except RUNT.
        ShadowArmy.Soldier soldier = ShadowArmyManager.arise(player, armyId,
                remnant.snapshot(), remnant.slots(), remnant.m_20182_(),
                tier != ShadowClassifier.Tier.RUNT);
        // Runts get their own cue when they rise.
        ServerLevel level = player.m_284548_();
        if (tier == ShadowClassifier.Tier.RUNT) {
            level.m_5594_(null, remnant.m_20183_(), SoundEvents.f_12404_,
                    SoundSource.HOSTILE, 1.0f, 0.8f);
        }
        // Must come after the arise call and the runt cue, both of which read the remnant's data
        // or position.
        remnant.m_146870_(); // retire the remnant entity
        // Fetched after the arise call so usedSlots already counts the new soldier.
        ShadowArmy army = ShadowArmies.get(player.f_8924_).armyOf(armyId);
        player.m_5661_(
                Component.m_237110_("baileys_enchantments.requiem.arise",
                        soldier.name, army.usedSlots(),
                        Necromancer.get(player.f_8924_).slotsOf(player.m_20148_()))
                        .m_130940_(ChatFormatting.DARK_AQUA), true);
    }

    private static void fail(ServerPlayer player, ShadowRemnant remnant) {
        // The remnant's fail reports whether it is now gone; otherwise the caster is told how many
        // attempts remain.
        boolean gone = remnant.fail();
        if (gone) {
            player.m_5661_(
                    Component.m_237115_("baileys_enchantments.requiem.refuse")
                            .m_130940_(ChatFormatting.DARK_RED), true);
        } else {
            player.m_5661_(
                    Component.m_237110_("baileys_enchantments.requiem.resist",
                            remnant.attemptsLeft())
                            .m_130940_(ChatFormatting.RED), true);
        }
    }

    // ── Steel-held / take-no-damage window ──────────────────────────────────

    private static void hold(ServerPlayer player, int ticks) {
        // Example: a 100-tick rite started at game time 1000 is held until 1105, while both
        // effects last 102 ticks. The hidden, non-ambient effects use the stun amplifiers above.
        HELD_UNTIL.put(player.m_20148_(), player.m_9236_().m_46467_() + ticks + 5L);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_,
                ticks + 2, STUN_SLOW_AMPLIFIER, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19603_,
                ticks + 2, STUN_JUMP_AMPLIFIER, false, false));
    }

    /**
     * Removes both effects entirely, whatever their source, and clears the damage window at once
     * rather than waiting for its expiry.
     */
    private static void releaseHold(ServerPlayer player) {
        HELD_UNTIL.remove(player.m_20148_());
        player.m_21195_(MobEffects.f_19597_);
        player.m_21195_(MobEffects.f_19603_);
    }

    /** Whether this player is steel-held by an arise ritual right now. */
    public static boolean isHeld(Player player) {
        // Absent entries mean not held; an expired entry is dropped here, so no timer is needed to
        // clean the map.
        Long until = HELD_UNTIL.get(player.m_20148_());
        if (until == null) return false;
        if (player.m_9236_().m_46467_() < until) return true;
        HELD_UNTIL.remove(player.m_20148_());
        return false;
    }

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        if (event.getEntity() instanceof Player player && isHeld(player)) {
            // Cancelling the attack event stops the hit before any damage is applied.
            event.setCanceled(true); // held casters take no damage
        }
    }

    private static String nameOf(ShadowRemnant remnant) {
        // Resolves the entity type from the remnant's snapshot tag and uses its display name,
        // falling back to the literal "shadow" when no type is found.
        return EntityType.m_20637_(remnant.snapshot())
                .map(t -> t.m_20676_().getString())
                .orElse("shadow");
    }
}
