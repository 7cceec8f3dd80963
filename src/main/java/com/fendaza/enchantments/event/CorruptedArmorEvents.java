package com.fendaza.enchantments.event;

import com.fendaza.enchantments.util.DeepDark;
import com.fendaza.enchantments.util.DeepDarkBalance;

import java.util.UUID;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Corrupted armor set perks.
 *
 * <p>Each perk is active only while the entity wears the full corrupted set
 * ({@link DeepDark#hasFullCorruptedSet(LivingEntity)}). The speed bonus is an
 * attribute modifier kept in sync every tick (added/removed as the set is put
 * on or taken off); Darkness immunity is enforced when the effect is applied.
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public class CorruptedArmorEvents {

    private static final UUID SET_SPEED_UUID = UUID.fromString("7f3a1c4e-2b6d-4a19-9c05-8e7d21f4b6a3");
    private static final String SET_SPEED_NAME = "Corrupted set speed";

    /** Never let Darkness apply to a full-corrupt wearer. */
    @SubscribeEvent
    public static void onDarknessApplicable(MobEffectEvent.Applicable event) {
        if (event.getEffectInstance().m_19544_() != MobEffects.f_216964_) return;
        if (!DeepDark.hasFullCorruptedSet(event.getEntity())) return;
        // Cancel early so it never enters the target.
        event.setResult(Event.Result.DENY);
    }

    /** Synchronized +10% speed while the full set is worn. */
    @SubscribeEvent
    public static void onLivingTickSpeed(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;

        AttributeInstance speed = entity.m_21051_(Attributes.f_22279_);
        if (speed == null) return;

        boolean shouldHave = DeepDark.hasFullCorruptedSet(entity);
        boolean hasIt = speed.m_22111_(SET_SPEED_UUID) != null;

        if (shouldHave && !hasIt) {
            speed.m_22118_(new AttributeModifier(SET_SPEED_UUID, SET_SPEED_NAME, DeepDarkBalance.SET_SPEED_BONUS,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        } else if (!shouldHave && hasIt) {
            speed.m_22120_(SET_SPEED_UUID);
        }
    }
}
