/*
 * Replaces the vanilla charge-and-release bow flow for bows that carry the SHORTBOW ultimate.
 * onRightClick cancels the interaction on both sides and, on the server only, checks the cooldown.
 * It then resolves ammunition and calls shoot before starting the cooldown. shoot builds the
 * arrow, applies the bow's enchantments, spends durability and ammo, and spawns it. onArrowLoose
 * cancels any release event from such a bow, so vanilla never fires an arrow of its own.
 */
package com.fendaza.enchantments.event;

import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.util.DeepDarkBalance;
import com.fendaza.enchantments.util.ItemCooldown;
import com.fendaza.enchantments.util.Ultimates;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Shortbow ultimate: right-click fires a full-power arrow at once, on a short cooldown,
 * using the bow's own power, punch, flame and infinity enchantments. The vanilla bow
 * draw is cancelled.
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public final class ShortbowAbility {
    private ShortbowAbility() {}

    public static boolean isShortbow(ItemStack stack) {
        return stack.m_41720_() instanceof BowItem
                && Ultimates.hasUltimate(stack, ModEnchantments.SHORTBOW.get());
    }

    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        ItemStack bow = event.getItemStack();
        if (!isShortbow(bow)) return;

        // Own the whole interaction: no vanilla draw / sound / use anim.
        event.setCanceled(true);

        // Cancellation happens before this client-side return, so the client also skips the
        // vanilla use animation.
        if (player.m_9236_().m_5776_()) return;

        // While the cooldown runs the click is swallowed: it is already cancelled and nothing
        // fires.
        if (ItemCooldown.isOnCooldown(bow, "Shortbow", player)) {
            return;
        }

        ItemStack ammo = player.m_6298_(bow);
        // Java precedence reads this as creative || (infinity > 0 && (ammo empty || ammo is the
        // plain arrow)). Infinity therefore makes only plain arrows, or no ammo at all, free.
        boolean free = player.m_150110_().f_35937_
                || EnchantmentHelper.m_44843_(Enchantments.f_44952_, bow) > 0 && (ammo.m_41619_() || ammo.m_150930_(Items.f_42412_));
        // Without ammo, a non-free shot returns before the cooldown is set. A free shot gets a
        // fresh plain arrow stack instead.
        if (ammo.m_41619_()) {
            if (!free) return;
            ammo = new ItemStack(Items.f_42412_);
        }
        shoot(player, event.getHand(), bow, ammo, free);
        ItemCooldown.set(bow, "Shortbow", player, DeepDarkBalance.SHORTBOW_COOLDOWN);
    }

    private static void shoot(Player player, InteractionHand hand, ItemStack bow, ItemStack ammo, boolean free) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        boolean isArrow = ammo.m_41720_() instanceof ArrowItem;
        // Ammo that is not an ArrowItem falls back to the plain arrow item for building the
        // projectile, but the real ammo stack is still passed in.
        ArrowItem arrowItem = isArrow ? (ArrowItem) ammo.m_41720_() : (ArrowItem) Items.f_42412_;
        AbstractArrow arrow = arrowItem.m_6394_(level, ammo, player);

        // Full strength, as if drawn to maximum power.
        arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 3.0F, 1.0F);
        arrow.m_36762_(true);

        int power = EnchantmentHelper.m_44843_(Enchantments.f_44988_, bow);
        if (power > 0) {
            // Adds 0.5 per level plus 0.5. For example, Power 3 adds 2.0 to the arrow's current
            // base damage.
            arrow.m_36781_(arrow.m_36789_() + power * 0.5 + 0.5);
        }
        int punch = EnchantmentHelper.m_44843_(Enchantments.f_44989_, bow);
        if (punch > 0) {
            arrow.m_36735_(punch);
        }
        if (EnchantmentHelper.m_44843_(Enchantments.f_44990_, bow) > 0) {
            arrow.m_20254_(100); // vanilla flame duration
        }
        boolean spectral = ammo.m_150930_(Items.f_42737_);
        // A free tipped arrow keeps its normal pickup state; only plain and spectral arrows are
        // restricted.
        if (free && (ammo.m_150930_(Items.f_42412_) || spectral)) {
            // Free plain or spectral arrows can't be picked back up.
            arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
        }

        bow.m_41622_(1, player, p -> p.m_21190_(hand));

        // Use up one arrow unless the shot is free or the player is in creative.
        if (!free && !player.m_150110_().f_35937_) {
            // Spends one item from the resolved ammo stack. If the stack runs out, it is handed to
            // the player's inventory.
            ammo.m_41774_(1);
            if (ammo.m_41619_()) {
                player.m_150109_().m_36057_(ammo);
            }
        }

        level.m_7967_(arrow);

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0F,
                1.0F / (level.f_46441_.m_188501_() * 0.4F + 1.2F) + 0.5F);
        player.m_36246_(Stats.f_12982_.m_12902_(bow.m_41720_()));
    }

    @SubscribeEvent
    public static void onArrowLoose(ArrowLooseEvent event) {
        // The right-click handler has already taken over the shot, so any loose event from a
        // shortbow is discarded.
        if (isShortbow(event.getBow())) event.setCanceled(true);
    }
}
