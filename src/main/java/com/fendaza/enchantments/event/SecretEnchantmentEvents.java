package com.fendaza.enchantments.event;

import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.util.DeepDarkBalance;
import com.fendaza.enchantments.util.Ultimates;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Gameplay hooks for the <b>secret</b> tier of enchantments.
 *
 * <ul>
 *   <li><b>RESONANCE</b> - when the wielder of a Resonance ultimate hurts
 *       something, every other non-allied living thing within 4 blocks of the
 *       struck target takes a flat 6 magic damage. The right-click ability is
 *       in {@link ResonanceAbility}. See {@link #onLivingHurtResonance}.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public class SecretEnchantmentEvents {

    /** Re-entrancy guard: our own extra hits must not trigger further cascade hits. */
    private static boolean pulsing = false;

    // -------------------------------------------------------------------
    // RESONANCE - flat magic damage to everything near the struck target
    // -------------------------------------------------------------------

    @SubscribeEvent
    public static void onLivingHurtResonance(LivingHurtEvent event) {
        if (pulsing) {
            return;
        }
        Entity cause = event.getSource().m_7640_();
        if (!(cause instanceof LivingEntity attacker) || !(attacker.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (!Ultimates.hasUltimate(attacker.m_21205_(), ModEnchantments.RESONANCE.get())) {
            return;
        }

        LivingEntity struck = event.getEntity();
        AABB area = struck.m_20191_().m_82400_(DeepDarkBalance.RESONANCE_PULSE_RADIUS);
        List<LivingEntity> nearby = level.m_45976_(LivingEntity.class, area);

        pulsing = true;
        try {
            for (LivingEntity target : nearby) {
                if (target == attacker || target == struck) {
                    continue;
                }
                if (!target.m_6084_() || target.m_7307_(attacker)) {
                    continue;
                }
                // Flat magic damage, which ignores armour.
                target.m_6469_(level.m_269111_().m_269425_(), DeepDarkBalance.RESONANCE_PULSE_DAMAGE);
            }
        } finally {
            pulsing = false;
        }

        // Visual and sound cue at the struck target.
        level.m_8767_(ParticleTypes.f_235902_, struck.m_20185_(), struck.m_20227_(0.5),
                struck.m_20189_(), 1, 0, 0, 0, 0);
        level.m_5594_(null, struck.m_20183_(), SoundEvents.f_215771_,
                SoundSource.PLAYERS, 0.6f, 1.4f);
    }
}
