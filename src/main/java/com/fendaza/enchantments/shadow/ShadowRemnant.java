package com.fendaza.enchantments.shadow;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * A little shadow on the ground where a mob fell.
 *
 * <p>It does nothing on its own — the killer has to come and perform the ritual
 * (see {@link AriseRitual}). It fades after a while unless a ritual is running on it.
 */
public class ShadowRemnant extends Entity {

    private static final int LIFETIME = 200;

    /** NBT snapshot of the fallen. */
    private CompoundTag snapshot = new CompoundTag();

    /** The UUID of the entity that dealt the killing blow, if it has a stable one. */
    @Nullable private UUID killer;

    /** Capacity the fallen occupy if risen. */
    private int slots = 1;

    private int attemptsLeft = ShadowBalance.RITUAL_ATTEMPTS;
    private int life = LIFETIME;

    /** While true, the remnant does not count down towards fading. */
    private boolean ritualRunning;


    public ShadowRemnant(EntityType<? extends ShadowRemnant> type, Level level) {
        super(type, level);
        // Not standing on the ground, and passable. A shadow is not a block.
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    /** Called once when the mob dies, before the shadow exists. */
    public void bind(CompoundTag snapshot, UUID killer, int slots) {
        this.snapshot = snapshot;
        this.killer    = killer;
        this.slots      = slots;
    }

    public CompoundTag snapshot() { return snapshot; }
    public int slots()              { return slots; }
    public int attemptsLeft()      { return attemptsLeft; }
    @Nullable public UUID killer() { return killer; }

    /** The danger of the fallen — decides how many particles the remnant gives off. */
    public ShadowClassifier.Tier tier() { return ShadowClassifier.Tier.fromSlots(slots); }

    public void setRitualRunning(boolean running) { ritualRunning = running; }


    /**
     * Another failed attempt.
     *
     * @return {@code true} if the shadow has now faded completely.
     */
    public boolean fail() {
        attemptsLeft--;
        if (m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123762_,
                    m_20185_(), m_20186_() + 0.6, m_20189_(), 30, 0.4, 0.4, 0.4, 0.08);
            level.m_5594_(null, m_20183_(), SoundEvents.f_215750_,
                    SoundSource.HOSTILE, 0.8f, 0.5f);
        }

        if (attemptsLeft <= 0) {
            fade();
            return true;
        }
        return false;
    }

    public void fade() {
        if (m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123746_,
                    m_20185_(), m_20186_() + 0.6, m_20189_(), 12, 0.3, 0.4, 0.3, 0.03);
            level.m_5594_(null, m_20183_(), SoundEvents.f_12404_,
                    SoundSource.HOSTILE, 0.8f, 0.4f);
        }
        m_146870_();
    }


    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(m_9236_() instanceof ServerLevel level)) return;

        // Shadows fade, unless a ritual is running on them.
        if (!ritualRunning && --life <= 0) {
            fade();
            return;
        }

        if (f_19797_ % 3 == 0) {
            // Bigger things cast longer shadows.
            int base = 1 + tier().ordinal();
            // Scale with remaining attempts — a failing shadow smoulders, it does not roar.
            int count = Math.max(1, base * attemptsLeft / ShadowBalance.RITUAL_ATTEMPTS);
            level.m_8767_(ParticleTypes.f_235898_,
                    m_20185_(), m_20186_() + 0.2, m_20189_(), count, 0.3, 0.2, 0.3, 0.02);

            // A faint wisp close to the ground, every other pulse.
            if (f_19797_ % 6 == 0) {
                level.m_8767_(ParticleTypes.f_123762_,
                        m_20185_(), m_20186_() + 0.1, m_20189_(), 1, 0.3, 0.1, 0.3, 0.0);
            }
        }
    }


    // ---- interaction -----------------------------------------------------

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // Shift-right-click the shadow while holding a Requiem Blade.
        if (!player.m_6144_()) return InteractionResult.PASS;
        if (!RequiemBlade.isRequiem(player.m_21120_(hand))) return InteractionResult.PASS;

        if (m_9236_().f_46443_) return InteractionResult.SUCCESS;

        if (player instanceof ServerPlayer serverPlayer) {
            if (killer != null && !killer.equals(player.m_20148_())) {
                // Someone else killed this one.
                serverPlayer.m_5661_(
                        Component.m_237115_("baileys_enchantments.requiem.not_yours")
                                .m_130940_(ChatFormatting.GRAY), true);
                return InteractionResult.CONSUME;
            }
            AriseRitual.attempt(serverPlayer, this);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override public boolean m_6087_()              { return true; }
    @Override public boolean m_6094_()              { return false; }
    @Override public boolean m_5829_()              { return false; }
    @Override public boolean m_6097_()              { return false; }
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
    @Override public boolean m_5825_()              { return true; }

    @Override protected void m_8097_() {}

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.snapshot = tag.m_128469_("Snapshot");
        this.killer    = tag.m_128403_("Killer") ? tag.m_128342_("Killer") : null;
        this.slots      = tag.m_128451_("Slots");
        this.attemptsLeft = tag.m_128451_("Attempts");
        this.life         = tag.m_128451_("Life");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("Snapshot", snapshot);
        if (killer != null) tag.m_128362_("Killer", killer);
        tag.m_128405_("Slots", slots);
        tag.m_128405_("Attempts", attemptsLeft);
        tag.m_128405_("Life", life);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Modded entities reach clients through Forge's spawn packet.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
