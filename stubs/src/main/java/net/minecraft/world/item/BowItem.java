// Stand-in for the game's BowItem: draw on use, shoot on release (ArrowLooseEvent first; Power, Punch, Flame, Infinity).
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties properties) {
        super(properties);
    }

    @Override public int m_8105_(ItemStack stack) { return 72000; }

    /** use: starts drawing when there is ammunition (or the shot is free). */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack bow = player.m_21120_(hand);
        // This stub lets a bow with Infinity draw with no arrows at all, and it posts no
        // ArrowNockEvent. In the game an Infinity bow still needs one arrow, and Forge asks nock
        // listeners first.
        if (!player.m_150110_().f_35937_ && player.m_6298_(bow).m_41619_()
                && EnchantmentHelper.m_44843_(Enchantments.f_44952_, bow) <= 0) {
            return InteractionResultHolder.m_19100_(bow);
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(bow);
    }

    /** releaseUsing: posts ArrowLooseEvent, then fires an arrow with the power of the draw. */
    @Override
    public void m_5551_(ItemStack bow, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) return;
        boolean creative = player.m_150110_().f_35937_;
        boolean infinite = creative || EnchantmentHelper.m_44843_(Enchantments.f_44952_, bow) > 0;
        ItemStack ammo = player.m_6298_(bow);
        ArrowLooseEvent event = new ArrowLooseEvent(player, bow, level, m_8105_(bow) - timeLeft, !ammo.m_41619_() || infinite);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        int charge = event.getCharge();
        if (charge < 0 || (ammo.m_41619_() && !infinite)) return;
        if (ammo.m_41619_()) ammo = new ItemStack(Items.f_42412_);
        float power = m_40661_(charge);
        if (power < 0.1F) return;
        boolean free = infinite && ammo.m_150930_(Items.f_42412_);
        if (!level.m_5776_()) {
            ArrowItem arrowItem = ammo.m_41720_() instanceof ArrowItem a ? a : (ArrowItem) Items.f_42412_;
            AbstractArrow arrow = arrowItem.m_6394_(level, ammo, player);
            arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, power * 3.0F, 1.0F);
            if (power == 1.0F) arrow.m_36762_(true);
            int powerLevel = EnchantmentHelper.m_44843_(Enchantments.f_44988_, bow);
            if (powerLevel > 0) arrow.m_36781_(arrow.m_36789_() + powerLevel * 0.5 + 0.5);
            int punch = EnchantmentHelper.m_44843_(Enchantments.f_44989_, bow);
            if (punch > 0) arrow.m_36735_(punch);
            if (EnchantmentHelper.m_44843_(Enchantments.f_44990_, bow) > 0) arrow.m_20254_(100);
            // The broken-bow callback is empty here, so no break is broadcast to nearby players as
            // the game does.
            bow.m_41622_(1, player, p -> { });
            if (free || creative && ammo.m_150930_(Items.f_42737_)) arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
            level.m_7967_(arrow);
        }
        // The game also plays the shot sound and awards the item-used stat at this point.
        if (!free && !creative) {
            ammo.m_41774_(1);
            if (ammo.m_41619_()) player.m_150109_().m_36057_(ammo);
        }
    }

    /** getPowerForTime: draw strength 0..1 after the given ticks. */
    public static float m_40661_(int charge) {
        float f = charge / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }
}
