/*
 * Applies Mirage and Dissonance armour effects through Forge event handlers that share per-player
 * state in static maps keyed by player UUID. Each player tick recomputes attribute modifiers from
 * the enchanted pieces worn, ends the mode when its conditions fail, and watches the main hand for
 * item swaps. Attack and hurt events read the same piece count and mode flag to roll dodges and
 * scale damage. Right-clicking a block with an empty main hand is the one entry point that arms
 * the mode, turns it off or flash-steps, and beginMode and endMode are the only places that set or
 * clear the mode's flag, anchor and start time, telling the client each time.
 */
package com.fendaza.enchantments.event;

import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.network.DissonanceModePayload;
import com.fendaza.enchantments.network.ModNetwork;
import com.fendaza.enchantments.util.DeepDarkBalance;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side effects of Mirage and Dissonance armour: speed and attack-speed
 * bonuses per enchanted piece, a dodge chance, and the Dissonance mode. With a
 * full Dissonance set, Sneak + use with an empty hand arms the mode at the
 * player's position; while it is on, the player gains block reach, dodges more
 * often, takes more damage, and can flash-step onto clicked blocks within fifty
 * blocks (on X and Z) of the anchor. Leaving that zone or toggling off starts a
 * thirty-second cooldown before the mode can be armed again.
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public final class MirageEvents {

    /**
     * Fixed UUIDs let each tick find, replace or remove the same modifier instead of stacking a
     * new one.
     */
    private static final UUID SPEED_UUID = UUID.fromString("c1e9a7d2-3f84-4b66-9a15-2d7c8e0b4f31");
    private static final UUID ATTACK_SPEED_UUID = UUID.fromString("5b2d6f10-8c47-4e93-a0b8-6f1d3a9c72e4");
    private static final UUID REACH_UUID = UUID.fromString("9a4f2c81-7d36-42b5-8e0c-1b5a7f3d96c8");

    /**
     * Per-player mode state: MODE_ON, ZONE_ANCHOR and MODE_SINCE are written together by beginMode
     * and cleared together by endMode, while TOGGLE_READY and TELEPORT_READY hold the game-time
     * tick before which arming or flash-stepping is refused.
     */
    private static final Map<UUID, Boolean> MODE_ON = new HashMap<>();
    private static final Map<UUID, Long> TOGGLE_READY = new HashMap<>();
    private static final Map<UUID, Long> TELEPORT_READY = new HashMap<>();
    private static final Map<UUID, BlockPos> ZONE_ANCHOR = new HashMap<>();
    private static final Map<UUID, Long> MODE_SINCE = new HashMap<>();
    /**
     * Minimum number of ticks the mode must have been on before a sneak-use can end it, measured
     * against MODE_SINCE.
     */
    private static final long MIN_HOLD = 10L;
    private static final Map<UUID, HeldItem> LAST_HELD = new HashMap<>();

    private MirageEvents() {
    }

    /** A hand-identity record so "items differ" works for any item. */
    private record HeldItem(String id) {
    }

    /**
     * Counts armour slots holding a non-empty item with Mirage or Dissonance at any level; a piece
     * with both still counts once, so the result is 0 to 4.
     */
    private static int piecesWorn(LivingEntity entity) {
        int count = 0;
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack stack = entity.m_6844_(slot);
            if (!stack.m_41619_()
                    && (EnchantmentHelper.m_44843_(ModEnchantments.MIRAGE.get(), stack) > 0
                    || EnchantmentHelper.m_44843_(ModEnchantments.DISSONANCE.get(), stack) > 0)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts only Dissonance pieces, for the full-set check and for the count shown when a partial
     * set tries to arm.
     */
    private static int dissonancePieces(LivingEntity entity) {
        int count = 0;
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            if (EnchantmentHelper.m_44843_(
                    ModEnchantments.DISSONANCE.get(), entity.m_6844_(slot)) > 0) {
                count++;
            }
        }
        return count;
    }

    /** The ability is usable only in a full Dissonance set — partial sets idle. */
    private static boolean canUseMode(Player player) {
        return dissonancePieces(player) == 4;
    }

    /**
     * Requires the full set as well as the stored flag, so reach, extra dodge and extra damage
     * stop as soon as a piece comes off, even before the next tick's enforceMode clears the flag.
     */
    private static boolean modeOn(Player player) {
        return canUseMode(player) && MODE_ON.getOrDefault(player.m_20148_(), false);
    }

    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in a START and an END phase; acting only at END and only on the server
        // applies each modifier once per tick.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) return;
        Player player = event.player;
        // Example: with three enchanted pieces each modifier gets three times its per-piece value;
        // with none the amount is 0 and applyModifier removes it.
        int pieces = piecesWorn(player);

        applyModifier(player, Attributes.f_22279_, SPEED_UUID, "Mirage speed",
                DeepDarkBalance.MIRAGE_SPEED_PER_PIECE * pieces, AttributeModifier.Operation.MULTIPLY_TOTAL);
        applyModifier(player, Attributes.f_22283_, ATTACK_SPEED_UUID, "Mirage attack speed",
                DeepDarkBalance.MIRAGE_ATTACK_SPEED_PER_PIECE * pieces, AttributeModifier.Operation.MULTIPLY_TOTAL);
        // Flat block reach while the mode is active
        applyModifier(player, ForgeMod.BLOCK_REACH.get(), REACH_UUID, "Dissonance reach",
                modeOn(player) ? DeepDarkBalance.DISSONANCE_REACH_BONUS : 0.0, AttributeModifier.Operation.ADDITION);

        // Runs after the modifiers, so a mode ended here for leaving the zone drops its reach
        // bonus on the next tick.
        enforceMode(player);
        trackHandSwap(player);
    }

    private static void enforceMode(Player player) {
        if (!(player instanceof ServerPlayer sp)) return;
        // Reads the raw flag rather than modeOn, so a mode left on by a broken set is still found
        // here and ended without the penalty.
        if (!MODE_ON.getOrDefault(player.m_20148_(), false)) return;
        if (!canUseMode(player)) {
            endMode(sp, false);
            return;
        }
        BlockPos anchor = ZONE_ANCHOR.get(player.m_20148_());
        // A null anchor skips the zone check; beginMode always stores one alongside the flag.
        if (anchor != null && outsideZone(player, anchor)) {
            endMode(sp, true);
        }
    }

    /**
     * Zone test on block coordinates for flash-step targets. Only X and Z are compared and the
     * limit is strict, so with the anchor at x=100 a target at 100 plus half is inside and one
     * block further is outside.
     */
    private static boolean outsideZone(BlockPos anchor, BlockPos point) {
        int half = DeepDarkBalance.DISSONANCE_ZONE_HALF;
        return Math.abs(point.m_123341_() - anchor.m_123341_()) > half
                || Math.abs(point.m_123343_() - anchor.m_123343_()) > half;
    }

    /**
     * Same test using the player's exact position, so crossing the edge by a fraction of a block
     * already counts as outside.
     */
    private static boolean outsideZone(Player player, BlockPos anchor) {
        int half = DeepDarkBalance.DISSONANCE_ZONE_HALF;
        return Math.abs(player.m_20185_() - anchor.m_123341_()) > half
                || Math.abs(player.m_20189_() - anchor.m_123343_()) > half;
    }

    /**
     * Keeps at most one modifier per UUID on the attribute: a non-positive amount removes it, an
     * unchanged amount leaves it alone, and a changed amount is removed and re-added.
     */
    private static void applyModifier(Player player, Attribute attribute,
                                      UUID id, String name, double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) return;
        AttributeModifier existing = instance.m_22111_(id);
        if (amount <= 0.0) {
            if (existing != null) instance.m_22120_(id);
            return;
        }
        if (existing != null) {
            // The amount is recomputed from the same inputs every tick, so an exact match means
            // nothing changed and the re-add is skipped.
            if (existing.m_22218_() == amount) return;
            instance.m_22120_(id);
        }
        instance.m_22118_(new AttributeModifier(id, name, amount, operation));
    }

    // ---- Hand-swap → flash-step lockout -------

    private static void trackHandSwap(Player player) {
        // Compares only the item type's name, with an empty hand recorded as an empty id, so two
        // stacks of the same item do not count as a swap.
        ItemStack held = player.m_21205_();
        HeldItem now = new HeldItem(held.m_41619_() ? "" : held.m_41720_().toString());
        // put returns the previous entry; the first tick for a player has none, so that tick never
        // triggers the lockout.
        HeldItem before = LAST_HELD.put(player.m_20148_(), now);
        if (before != null && !before.equals(now)) {
            // 1-second flash-step lockout after swapping the held item
            TELEPORT_READY.put(player.m_20148_(), player.m_9236_().m_46467_() + DeepDarkBalance.DISSONANCE_SWAP_LOCKOUT);
        }
    }

    // ---- Dodge chance -----------------------------------------------

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        // Client-side events are skipped so the random roll and the cancel happen only on the
        // server.
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().m_5776_()) return;
        int pieces = piecesWorn(player);
        if (pieces == 0) return;
        // Damage in this tag is never dodged
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) return;

        // The chance is the per-piece value times pieces, plus the Dissonance bonus while modeOn,
        // then capped at EVADE_CAP.
        float chance = DeepDarkBalance.MIRAGE_EVADE_PER_PIECE * pieces;
        if (modeOn(player)) chance += DeepDarkBalance.DISSONANCE_EVADE_BONUS;
        chance = Math.min(chance, DeepDarkBalance.EVADE_CAP);
        // The roll is a float from 0 up to 1 and the attack is dodged only when it falls below
        // chance, so a chance of 0 never dodges.
        if (player.m_217043_().m_188501_() >= chance) return;

        // Cancelling the attack stops the hit before damage is dealt, so onHurt never sees a
        // dodged attack.
        event.setCanceled(true);
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_235898_,
                    player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.6, player.m_20189_(),
                    10, 0.3, 0.4, 0.3, 0.02);
            sl.m_5594_(null, player.m_20183_(), SoundEvents.f_12317_,
                    SoundSource.PLAYERS, 0.5f, 1.8f);
        }
    }

    // ---- Damage penalty while the mode is active -------------------

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // Uses modeOn, so a partial set never takes the extra damage even while the flag is still
        // stored.
        if (!(event.getEntity() instanceof Player player)) return;
        if (!modeOn(player)) return;
        event.setAmount(event.getAmount() * DeepDarkBalance.DISSONANCE_DAMAGE_TAKEN);
    }

    // ---- The Sneak/use toggle --------------------------------------

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // The event fires once per hand; handling only the main hand keeps one click from acting
        // twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.m_21205_().m_41619_()) return;
        if (!canUseMode(player)) {
            // Only a sneaking player with at least one Dissonance piece gets the message with the
            // count worn; otherwise the click passes through untouched.
            if (player.m_6144_() && dissonancePieces(player) > 0) {
                player.m_5661_(Component.m_237110_(
                        "baileys_enchantments.dissonance.needs_set", dissonancePieces(player))
                        .m_130940_(ChatFormatting.GRAY), true);
            }
            return;
        }
        long now = player.m_9236_().m_46467_();

        if (modeOn(player)) {
            // Sneak + use turns the mode off once it has been on for MIN_HOLD
            // ticks; plain use flash-steps onto the clicked block
            if (player.m_6144_()) {
                // A missing start time reads as 0, which always passes the hold check.
                if (now - MODE_SINCE.getOrDefault(player.m_20148_(), 0L) >= MIN_HOLD) {
                    endMode(player, true);
                }
                // Cancelled even when the hold check fails, so a too-early sneak-use neither ends
                // the mode nor uses the block.
                event.setCanceled(true);
                return;
            }
            // While the swap lockout runs the click is not cancelled, so the block is used
            // normally.
            if (now < TELEPORT_READY.getOrDefault(player.m_20148_(), 0L)) return;
            BlockPos anchor = ZONE_ANCHOR.get(player.m_20148_());
            // The space above the clicked block, matching the target flashStep computes, so the
            // zone check and the move agree.
            BlockPos target = event.getPos().m_7494_();
            if (anchor != null && outsideZone(anchor, target)) {
                denied(player, target);
                event.setCanceled(true);
                return;
            }
            // flashStep may refuse for lack of room, but the click is still cancelled.
            flashStep(player, event.getPos());
            event.setCanceled(true);
            return;
        }

        // Arming: Sneak + use with an empty hand, respecting the thirty-second gate
        if (!player.m_6144_()) return;
        // No entry means the gate was never spent, so arming is allowed at once.
        long ready = TOGGLE_READY.getOrDefault(player.m_20148_(), 0L);
        if (now < ready) {
            // Remaining ticks become seconds at 20 ticks each, plus one; for example 45 ticks left
            // shows 45 / 20 + 1 = 3.
            player.m_5661_(Component.m_237110_(
                    "baileys_enchantments.dissonance.spent", (ready - now) / 20 + 1)
                    .m_130940_(ChatFormatting.GRAY), true);
            event.setCanceled(true);
            return;
        }
        beginMode(player);
        event.setCanceled(true);
    }

    private static void beginMode(ServerPlayer player) {
        // The anchor is the player's block position at arming, so the zone stays centred there for
        // the whole mode.
        BlockPos anchor = player.m_20183_();
        MODE_ON.put(player.m_20148_(), true);
        ZONE_ANCHOR.put(player.m_20148_(), anchor);
        // The start tick that the sneak-use hold check in onRightClickBlock measures against.
        MODE_SINCE.put(player.m_20148_(), player.m_9236_().m_46467_());
        player.m_5661_(Component.m_237115_("baileys_enchantments.dissonance.on")
                .m_130940_(ChatFormatting.DARK_AQUA), true);
        ServerLevel sl = player.m_284548_();
        sl.m_5594_(null, player.m_20183_(), SoundEvents.f_215750_,
                SoundSource.PLAYERS, 0.8f, 1.6f);
        sl.m_8767_(ParticleTypes.f_235898_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 24, 0.4, 0.6, 0.4, 0.03);
        // Tell the client the mode is on and where the zone is anchored
        ModNetwork.sendToPlayer(new DissonanceModePayload(true,
                anchor.m_123341_(), anchor.m_123343_()), player);
    }

    private static void endMode(ServerPlayer player, boolean penalise) {
        // Clearing all three entries together keeps modeOn, the zone check and the hold check in
        // step.
        MODE_ON.remove(player.m_20148_());
        ZONE_ANCHOR.remove(player.m_20148_());
        MODE_SINCE.remove(player.m_20148_());
        // A manual toggle or leaving the zone spends the gate; losing the full
        // set ends the mode without it
        if (penalise) {
            // The gate becomes the current tick plus the exit cooldown; onRightClickBlock refuses
            // arming until it passes.
            TOGGLE_READY.put(player.m_20148_(), player.m_9236_().m_46467_() + DeepDarkBalance.DISSONANCE_EXIT_COOLDOWN);
        }
        ServerLevel sl = player.m_284548_();
        sl.m_5594_(null, player.m_20183_(), SoundEvents.f_144213_,
                SoundSource.PLAYERS, 0.8f, 0.9f);
        sl.m_8767_(ParticleTypes.f_123762_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 18, 0.4, 0.6, 0.4, 0.02);
        player.m_5661_(Component.m_237115_("baileys_enchantments.dissonance.off")
                .m_130940_(ChatFormatting.GRAY), true);
        // Mirrors the payload sent by beginMode with the flag cleared, so the client's view of the
        // mode ends here too.
        ModNetwork.sendToPlayer(new DissonanceModePayload(false, 0, 0), player);
    }

    /** Feedback for a flash step refused because the target lies outside the zone. */
    private static void denied(ServerPlayer player, BlockPos target) {
        // Feedback only: the mode, cooldowns and player position are left unchanged.
        ServerLevel sl = player.m_284548_();
        sl.m_5594_(null, player.m_20183_(), SoundEvents.f_144213_,
                SoundSource.PLAYERS, 0.6f, 1.9f);
        // Particles mark the centre of the refused target block, offset 0.5 on each axis.
        sl.m_8767_(ParticleTypes.f_123762_,
                target.m_123341_() + 0.5, target.m_123342_() + 0.5, target.m_123343_() + 0.5,
                8, 0.2, 0.2, 0.2, 0.01);
    }

    /** The flash step: move onto the clicked block if there is room. */
    private static void flashStep(ServerPlayer player, BlockPos clicked) {
        Level level = player.m_9236_();
        // Derived from the clicked block the same way as the zone check in onRightClickBlock.
        BlockPos target = clicked.m_7494_();
        // The destination: feet at the target block's space, head room over it
        BlockState feet = level.m_8055_(target);
        BlockState head = level.m_8055_(target.m_7494_());
        // Both the feet and head spaces need an empty collision shape; otherwise the step is
        // dropped with no feedback and no cooldown.
        if (!feet.m_60812_(level, target).m_83281_()
                || !head.m_60812_(level, target.m_7494_()).m_83281_()) {
            return;
        }
        ServerLevel sl = player.m_284548_();
        double fx = player.m_20185_(), fy = player.m_20186_(), fz = player.m_20189_();
        // Lands centred on the block in X and Z with feet at the target block's bottom, which puts
        // the player on top of the clicked block.
        player.m_6021_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5);
        // Resets the fall distance built up so far, so a fall in progress before the step does not
        // turn into damage on landing.
        player.f_19789_ = 0.0f;
        // Particles at the saved start position, then at the destination, show both ends of the
        // step.
        sl.m_8767_(ParticleTypes.f_235898_, fx, fy + 1.0, fz,
                18, 0.25, 0.5, 0.25, 0.02);
        sl.m_8767_(ParticleTypes.f_235898_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                18, 0.25, 0.5, 0.25, 0.02);
        sl.m_5594_(null, player.m_20183_(), SoundEvents.f_11852_,
                SoundSource.PLAYERS, 0.6f, 1.7f);
    }
}
