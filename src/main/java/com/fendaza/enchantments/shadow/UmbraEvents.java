/*
 * When a server player kills a living entity while holding an Umbra or Requiem weapon in the main
 * hand, the victim may come back as a temporary shadow owned by that player. The guards run in
 * order: the kill happened server-side, the killer is that player, the victim is not already a
 * shadow, it is a mob or player, it is raisable, the owner is under the temporary cap, and then a
 * random roll passes. A passing victim is snapshotted, rebuilt at its death position, marked
 * temporary with an expiry, given shadow AI, added to the level and tracked.
 */
package com.fendaza.enchantments.shadow;

import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.util.Ultimates;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Umbra's temporary shadows.
 *
 * <p>Hold Umbra or Requiem, and roughly 1 in 5 raisable mobs you kill come back
 * as a temporary ally instead of staying dead. Capped at two at a time.
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public final class UmbraEvents {

    private UmbraEvents() {}

    /** True if {@code weapon} carries Umbra or Requiem. */
    public static boolean hasUmbraPerk(ItemStack weapon) {
        return Ultimates.hasUltimate(weapon, ModEnchantments.UMBRA.get())
                || Ultimates.hasUltimate(weapon, ModEnchantments.REQUIEM.get());
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity killed = event.getEntity();
        if (!(killed.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (!(event.getSource().m_7639_() instanceof ServerPlayer owner)) {
            return;
        }
        if (!hasUmbraPerk(owner.m_21205_())) {
            return;
        }

        // A shadow never produces another.
        if (ShadowData.isShadow(killed)) {
            return;
        }
        if (!(killed instanceof Mob) && !(killed instanceof ServerPlayer)) {
            return;
        }
        if (!ShadowClassifier.isRaisable(killed)) {
            return;
        }

        if (ShadowEvents.temporaryCount(owner.m_20148_()) >= ShadowBalance.UMBRA_MAX_CLONES) {
            return;
        }
        // The float roll falls in [0, 1), so a spawn needs a roll below the chance; for example,
        // with a chance of 0.2, a roll of 0.15 spawns and 0.2 does not.
        if (level.f_46441_.m_188501_() >= ShadowBalance.UMBRA_CLONE_CHANCE) {
            return;
        }

        CompoundTag snapshot = ShadowSpawner.snapshot(killed);
        Mob spawn = ShadowSpawner.materialise(level, snapshot, killed.m_20182_());
        // A failed rebuild leaves nothing spawned or tracked.
        if (spawn == null) {
            return;
        }

        // The expiry is an absolute game time: the current time plus the clone lifetime.
        ShadowData.markTemporary(spawn, owner.m_20148_(), level.m_46467_() + ShadowBalance.UMBRA_CLONE_TICKS);
        ShadowAi.install(spawn);
        level.m_7967_(spawn);
        // Tracking after spawning means the next kill's cap check counts this clone.
        ShadowEvents.trackTemporary(spawn);
        ShadowSpawner.puff(level, spawn, 16);
    }
}
