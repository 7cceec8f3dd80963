/*
 * Tracks a timed ward per player in the static WARDED map, keyed by UUID with the game tick the
 * ward ends on. The right-click handler calls activate, which checks the set, the ward and the key
 * piece's cooldown, then records the end tick and adds the speed toll. onAttack and onDealDamage
 * consult isWarded, which also drops expired entries. onServerTick ends wards on their end tick,
 * removes the toll and notifies the player, and drops offline players, while onPlayerTick clears
 * any toll left behind; onEffect needs only the full set, not a ward.
 */
package com.fendaza.enchantments.event;

import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.util.DeepDarkBalance;
import com.fendaza.enchantments.util.ItemCooldown;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Immortal ultimate ward. A full Immortal set blocks harmful effects; a
 * crouching right-click with an empty main hand starts a timed ward that
 * cancels incoming attacks, while the warded player deals half damage and
 * moves at half speed.
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public final class ImmortalAbility {

    private ImmortalAbility() {}

    /**
     * Id of the -50% speed modifier; applyToll and the backstop both remove it by this id.
     */
    private static final UUID SLOW_ID = UUID.fromString("2e6b8c31-9a74-4f52-bd08-3c17a9e45d26");
    private static final UUID WEAKEN_ID = UUID.fromString("b58f0d47-6c23-41ae-97d1-0e84b2f36a95");
    private static final String NAME = "Immortal ward";
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /** player UUID → game tick when the ward ends (in-memory; wards don't
     * survive relog). */
    private static final Map<UUID, Long> WARDED = new HashMap<>();

    /**
     * Returns false at the first armor slot whose item has no Immortal level, so all four pieces
     * must carry it.
     */
    public static boolean hasFullSet(LivingEntity wearer) {
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            if (EnchantmentHelper.m_44843_(ModEnchantments.IMMORTAL.get(),
                    wearer.m_6844_(slot)) <= 0) return false;
        }
        return true;
    }

    /**
     * Returns the first Immortal piece in head-to-feet order; after the full-set check in activate
     * that is always the head-slot stack, so the cooldown is stored on that item.
     */
    private static ItemStack keyPiece(LivingEntity wearer) {
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = wearer.m_6844_(slot);
            if (EnchantmentHelper.m_44843_(ModEnchantments.IMMORTAL.get(), stack) > 0) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }

    // -- Effects negated: any harmful effect is denied ----------------------

    @SubscribeEvent
    public static void onEffect(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;
        // Only effects in the HARMFUL category are denied, and only for players; beneficial and
        // neutral effects still apply.
        if (event.getEffectInstance().m_19544_().m_19483_() != MobEffectCategory.HARMFUL) return;
        if (hasFullSet(player)) {
            event.setResult(Event.Result.DENY);
        }
    }

    // -- Grant: empty main hand + crouch + right-click ---------------------

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only the main-hand event is handled, so one click can start the ward at most once.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.m_6144_() || !player.m_21205_().m_41619_()) return;
        if (!hasFullSet(player)) return; // not wearing it → leave the click normal
        activate(player);
        // The click is cancelled even when activate returned early because of an active ward or
        // cooldown, so a crouching empty-handed click on a block is consumed whenever the full set
        // is worn.
        event.setCanceled(true);
    }

    /**
     * Starts the ward for a player wearing the full set, unless already
     * warded or the key piece is on cooldown.
     */
    public static void activate(ServerPlayer player) {
        // Repeated here because activate is public and may be reached without the right-click
        // handler's set check.
        if (!hasFullSet(player)) {
            player.m_5661_(Component.m_237115_(
                    "baileys_enchantments.immortal.no_set").m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        if (isWarded(player)) return; // already warded
        ItemStack piece = keyPiece(player);
        if (ItemCooldown.isOnCooldown(piece, "Immortal", player)) return;

        // The ward ends at the current game time plus IMMORTAL_DURATION; e.g. at tick 1000 with a
        // duration of 200 the entry holds 1200 and isWarded is true through tick 1199.
        ItemCooldown.set(piece, "Immortal", player, DeepDarkBalance.IMMORTAL_COOLDOWN);
        WARDED.put(player.m_20148_(), player.m_9236_().m_46467_() + DeepDarkBalance.IMMORTAL_DURATION);
        applyToll(player, true);

        ServerLevel level = player.m_284548_();
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12513_,
                SoundSource.PLAYERS, 0.8f, 0.6f);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215740_,
                SoundSource.PLAYERS, 1.0f, 0.5f);
        player.m_5661_(Component.m_237115_(
                "baileys_enchantments.immortal.on").m_130940_(ChatFormatting.AQUA), true);
    }

    /**
     * Expiry is lazy: the first query at or after the end tick deletes the entry, which can happen
     * before onServerTick sees it.
     */
    public static boolean isWarded(Player player) {
        Long until = WARDED.get(player.m_20148_());
        if (until == null) return false;
        if (player.m_9236_().m_46467_() < until) return true;
        WARDED.remove(player.m_20148_());
        return false;
    }

    // -- While warded ------------------------------------------------------

    /** Cancel every attack on a warded player except invulnerability-bypassing damage. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttack(LivingAttackEvent event) {
        // Runs at HIGHEST priority so the attack is cancelled before lower-priority listeners act
        // on it.
        if (!(event.getEntity() instanceof Player player)) return;
        if (!isWarded(player)) return;
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) return;
        event.setCanceled(true);
        // Brief ward particles, nothing else.
        if (player.m_9236_() instanceof ServerLevel level && player.f_19797_ % 4 == 0) {
            level.m_8767_(ParticleTypes.f_123808_, player.m_20185_(), player.m_20186_() + 1.0,
                    player.m_20189_(), 6, 0.4, 0.6, 0.4, 0.05);
        }
    }

    /** Warded players deal half damage. */
    @SubscribeEvent
    public static void onDealDamage(LivingHurtEvent event) {
        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        if (!isWarded(player)) return;
        // IMMORTAL_DAMAGE_DEALT scales every hit whose m_7639_ is the warded player; at the
        // halving the class describes, 10 damage becomes 5.
        event.setAmount(event.getAmount() * DeepDarkBalance.IMMORTAL_DAMAGE_DEALT);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is used, and the map walk is skipped while nobody is warded.
        if (event.phase != TickEvent.Phase.END || WARDED.isEmpty()) return;
        Iterator<Map.Entry<UUID, Long>> it = WARDED.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> entry = it.next();
            // With no running server the lookup yields null and the entry is dropped like an
            // offline player's.
            ServerPlayer player = ServerLifecycleHooks.getCurrentServer() == null ? null
                    : ServerLifecycleHooks.getCurrentServer().m_6846_()
                    .m_11259_(entry.getKey());
            // Dropping an offline player ends their ward without applyToll, so any slow left on
            // them is cleared later by the onPlayerTick backstop.
            if (player == null) { it.remove(); continue; } // no longer online
            // Same boundary as isWarded: the ward is over once game time reaches the stored tick.
            if (player.m_9236_().m_46467_() >= entry.getValue()) {
                // Ward ended: lift the slow.
                applyToll(player, false);
                player.m_5661_(Component.m_237115_(
                        "baileys_enchantments.immortal.off").m_130940_(ChatFormatting.GRAY), true);
                it.remove();
                continue;
            }
            // Ambient particles appear on every fifth player tick while the ward lasts.
            if (player.f_19797_ % 5 == 0 && player.m_9236_() instanceof ServerLevel level) {
                level.m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 1.0,
                        player.m_20189_(), 2, 0.5, 0.8, 0.5, 0.01);
            }
        }
    }

    /** Adds (on) or removes (off) the -50% movement speed toll of the ward. */
    private static void applyToll(Player player, boolean on) {
        // Removing first means turning the toll on never stacks a second modifier; the
        // MULTIPLY_TOTAL amount of -0.5 halves the final movement speed.
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed == null) return;
        speed.m_22120_(SLOW_ID);
        if (on) {
            speed.m_22118_(new AttributeModifier(SLOW_ID, NAME,
                    -0.5, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    // -- Backstop: every 40 ticks, remove a lingering slow from a player
    // who is no longer warded. ---------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // If isWarded expired the entry before onServerTick reached it, the off branch there never
        // runs, so this check on every fortieth tick is what removes the slow.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;
        if (player.f_19797_ % 40 != 0) return;
        if (isWarded(player)) return;
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed != null && speed.m_22111_(SLOW_ID) != null) {
            speed.m_22120_(SLOW_ID);
        }
    }

    static UUID weakenId() {
        return WEAKEN_ID;
    }
}
