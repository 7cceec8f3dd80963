/*
 * Keeps ability cooldowns on an item stack as end times inside a compound under ROOT, each the
 * level's m_46467_ value when set plus the given ticks. remaining subtracts the current m_46467_
 * and clamps at zero. fraction divides that by a caller's total, and overlayFraction takes the
 * largest such fraction among the stored abilities that Abilities.durationOf knows.
 */
package com.fendaza.enchantments.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ItemCooldown {

    private static final String ROOT = "SampleCooldowns";
    private ItemCooldown() {}

    public static boolean isOnCooldown(ItemStack stack, String ability, Player player) {
        return remaining(stack, ability, player) > 0;
    }

    public static long remaining(ItemStack stack, String ability, Player player) {
        if (stack.m_41619_()) return 0;
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(ROOT)) return 0;
        long until = tag.m_128469_(ROOT).m_128454_(ability);
        long now = player.m_9236_().m_46467_();
        // With until 1200 and now 1000 this is 200; once now passes until it is 0, never negative.
        return Math.max(0, until - now);
    }

    public static float fraction(ItemStack stack, String ability, Player player, int total) {
        if (total <= 0) return 0;
        // 200 remaining of a 2400 total gives about 0.083; a total shorter than the remainder is
        // capped at 1.
        return Math.min(1.0f, (float) remaining(stack, ability, player) / total);
    }

    public static void set(ItemStack stack, String ability, Player player, int ticks) {
        if (stack.m_41619_()) return;
        CompoundTag root = stack.m_41784_();
        // Reuses the existing compound so other abilities' entries survive; writing it back at the
        // end also stores a freshly made one.
        CompoundTag cooldowns = root.m_128441_(ROOT) ? root.m_128469_(ROOT) : new CompoundTag();
        cooldowns.m_128356_(ability, player.m_9236_().m_46467_() + ticks);
        root.m_128365_(ROOT, cooldowns);
    }

    public static float overlayFraction(ItemStack stack, Player player) {
        if (stack.m_41619_()) return 0;
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(ROOT)) return 0;

        CompoundTag cooldowns = tag.m_128469_(ROOT);
        long now = player.m_9236_().m_46467_();
        float best = 0;

        for (String ability : cooldowns.m_128431_()) {
            long until = cooldowns.m_128454_(ability);
            if (until <= now) continue;
            // Unknown names give 0 and are skipped, so they never show in the overlay even while
            // still cooling down.
            int total = Abilities.durationOf(ability);
            if (total <= 0) continue;

            best = Math.max(best, Math.min(1.0f, (float) (until - now) / total));
        }
        return best;
    }

    public static final class Abilities {
        public static final String RESONANCE = "Resonance";
        public static final String IMMORTAL  = "Immortal";
        public static final String SHORTBOW  = "Shortbow";

        private Abilities() {}

        public static int durationOf(String ability) {
            return switch (ability) {
                case RESONANCE -> DeepDarkBalance.RESONANCE_COOLDOWN;
                case IMMORTAL  -> DeepDarkBalance.IMMORTAL_COOLDOWN;
                case SHORTBOW  -> DeepDarkBalance.SHORTBOW_COOLDOWN;
                default        -> 0;
            };
        }

    }
}
