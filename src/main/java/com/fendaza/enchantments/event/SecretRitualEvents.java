/*
 * Plays the server-side result of a ritual at a block and then hands the item back as an
 * ownership-locked drop. It also keeps SecretReveal state in step across player lifecycle events.
 * playFailure and playSuccess both work from the same point at the centre of the block's top face
 * and both end in dropPrize. dropPrize writes the owner's UUID into the entity's persistent data
 * under OWNER_KEY. onPickup and isOwner read that tag back to decide who may take the item. The
 * clone, login, respawn and dimension-change handlers only forward the player to SecretReveal.
 */
package com.fendaza.enchantments.event;

import com.fendaza.enchantments.util.SecretReveal;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public final class SecretRitualEvents {
    /**
     * Shared between the writer, dropPrize, and the readers, onPickup and isOwner. Renaming it
     * leaves drops already in the world unprotected, because their tag sits under the old key.
     */
    private static final String OWNER_KEY = "baileys_ritual_owner";

    private SecretRitualEvents() {}

    /** Failed ritual: a particle burst and a low sound; the gear is dropped back for its owner. */
    public static void playFailure(ServerLevel level, BlockPos pos, @Nullable ServerPlayer player, UUID ownerId, ItemStack gear) {
        // Centre of the top face, the origin for every effect. For example, pos (10, 64, -3) gives
        // (10.5, 65.0, -2.5).
        double cx = pos.m_123341_() + 0.5;
        double cy = pos.m_123342_() + 1.0;
        double cz = pos.m_123343_() + 0.5;

        level.m_8767_(ParticleTypes.f_123762_, cx, cy, cz, 18, 0.22, 0.12, 0.22, 0.01);
        level.m_8767_(ParticleTypes.f_235898_, cx, cy, cz, 5, 0.18, 0.10, 0.18, 0.0);
        level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.7F, 0.6F);

        // Show the failure as a title on the player's screen.
        if (player != null) {
            // Title timing is 10, 30 and 20 ticks for fade-in, stay and fade-out: 60 ticks in all,
            // or three seconds at 20 ticks per second. With a null player the effects and the drop
            // still happen; only the title is skipped.
            player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 30, 20));
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                    Component.m_237115_("container.baileys_enchantments.secret.failed")));
        }

        // The gear goes back through the same owner-locked drop, so only ownerId can collect it
        // even when no player object was passed.
        dropPrize(level, pos, ownerId, gear);
    }

    /** Success: layered sounds, a rising column of particles, a ring of particles around the base and a final
     *  burst; then the prize floats above the block for its owner. */
    public static void playSuccess(ServerLevel level, BlockPos pos, @Nullable ServerPlayer player, UUID ownerId, ItemStack prize) {
        double cx = pos.m_123341_() + 0.5;
        double cy = pos.m_123342_() + 1.0;
        double cz = pos.m_123343_() + 0.5;

        level.m_5594_(null, pos, SoundEvents.f_11860_, SoundSource.BLOCKS, 0.9F, 1.6F);
        level.m_5594_(null, pos, SoundEvents.f_215740_, SoundSource.BLOCKS, 1.0F, 0.6F);
        level.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 0.7F, 0.5F);

        // A rising column of particles above the block.
        level.m_8767_(ParticleTypes.f_123747_, cx, cy + 0.6, cz, 2, 0.0, 0.0, 0.0, 0.0);
        // Twenty-six layers spaced 0.13 apart, so the column spans from cy up to cy + 3.25.
        for (int i = 0; i < 26; i++) {
            double h = i * 0.13;
            level.m_8767_(ParticleTypes.f_235898_, cx, cy + h, cz, 6, 0.16, 0.05, 0.16, 0.015);
            level.m_8767_(ParticleTypes.f_123745_, cx, cy + h, cz, 3, 0.12, 0.04, 0.12, 0.02);
        }
        // A ring of particles spreading outward around the base …
        for (int i = 0; i < 48; i++) {
            // The angle steps by 2π/48, which is 7.5 degrees. For example, i = 12 gives π/2, so dx
            // = 0 and dz = 1, and the outer particle sits at (cx, cz + 1.15).
            double a = Math.PI * 2.0 / 48.0 * i;
            double dx = Math.cos(a);
            double dz = Math.sin(a);
            level.m_8767_(ParticleTypes.f_235900_, cx + dx * 1.15, cy - 0.35, cz + dz * 1.15, 1, dx * 0.25, 0.04, dz * 0.25, 0.22);
            // Only even indices add the inner ring: 24 particles at radius 0.7, just above the
            // outer ring's height.
            if (i % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123746_, cx + dx * 0.7, cy - 0.2, cz + dz * 0.7, 1, dx * 0.12, 0.10, dz * 0.12, 0.10);
            }
        }
        // … and a final burst above the block.
        level.m_8767_(ParticleTypes.f_235898_, cx, cy + 1.6, cz, 50, 0.9, 0.5, 0.9, 0.005);
        level.m_8767_(ParticleTypes.f_175830_, cx, cy + 0.5, cz, 40, 0.6, 0.7, 0.6, 0.35);

        dropPrize(level, pos, ownerId, prize);
    }

    // Spawns a floating, invulnerable copy of the stack that only the owner may pick up.
    private static void dropPrize(ServerLevel level, BlockPos pos, UUID ownerId, ItemStack prize) {
        // Spawned 1.1 above the block's base, 0.1 higher than the effect origin, so the item shows
        // above the burst.
        ItemEntity item = new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5, prize.m_41777_());
        item.m_20242_(true);
        item.m_20334_(0, 0, 0);
        item.m_20331_(true);
        item.m_149678_();
        item.m_32010_(20);
        item.m_32052_(ownerId);
        // The owner is also stored in persistent data. This copy is the only one that onPickup and
        // isOwner consult.
        item.getPersistentData().m_128362_(OWNER_KEY, ownerId);
        level.m_7967_(item);
    }

    @SubscribeEvent
    public static void onPickup(EntityItemPickupEvent event) {
        ItemEntity item = event.getItem();
        // Items with no OWNER_KEY tag are left to normal pickup.
        if (!item.getPersistentData().m_128403_(OWNER_KEY)) return;

        UUID owner = item.getPersistentData().m_128342_(OWNER_KEY);
        // Any entity whose UUID differs from the stored owner has its pickup cancelled. The
        // owner's pickup goes ahead unchanged.
        if (!owner.equals(event.getEntity().m_20148_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // Passes the old and new player entities to SecretReveal so that its per-player state
        // carries over when the player entity is recreated.
        SecretReveal.copyOnClone(event.getOriginal(), event.getEntity());
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only ServerPlayer instances are synced. Respawn and dimension change repeat this same
        // check.
        if (event.getEntity() instanceof ServerPlayer player) SecretReveal.sync(player);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) SecretReveal.sync(player);
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) SecretReveal.sync(player);
    }

    /**
     * Uses the same test as onPickup, for callers outside the event. It returns false for untagged
     * items.
     */
    public static boolean isOwner(ItemEntity item, Player player) {
        return item.getPersistentData().m_128403_(OWNER_KEY)
                && item.getPersistentData().m_128342_(OWNER_KEY).equals(player.m_20148_());
    }
}
