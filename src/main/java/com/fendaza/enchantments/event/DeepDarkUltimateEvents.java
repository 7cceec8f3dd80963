package com.fendaza.enchantments.event;

import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.util.DeepDark;
import com.fendaza.enchantments.util.DeepDarkBalance;
import com.fendaza.enchantments.util.Ultimates;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.VanillaGameEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Deep Dark Ultimate combat effects — Shatter (heavy bonus damage) and
 * Silence (cancels game events caused by the wearer, server-side).
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public class DeepDarkUltimateEvents {

    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /**
     * Shatter — flat +4 damage from the direct attacker's main-hand item,
     * +45 more when the Deep Dark bonus applies.
     */
    @SubscribeEvent
    public static void onLivingHurtShatter(LivingHurtEvent event) {
        Entity cause = event.getSource().m_7640_();
        if (!(cause instanceof LivingEntity attacker)) return;
        if (attacker.m_9236_().m_5776_()) return;
        if (!Ultimates.hasUltimate(attacker.m_21205_(), ModEnchantments.SHATTER.get())) return;

        float bonus = DeepDarkBalance.SHATTER_BASE_DAMAGE;
        if (DeepDark.bonusApplies(attacker, event.getEntity())) {
            bonus += DeepDarkBalance.SHATTER_DAMAGE_BONUS;
        }
        event.setAmount(event.getAmount() + bonus);
    }

    /**
     * Silence — cancel any vanilla game event caused by a wearer of the
     * Silence ultimate, so nothing (e.g. sculk sensors) can pick it up.
     */
    @SubscribeEvent
    public static void onVanillaGameEventSilence(VanillaGameEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getCause() instanceof LivingEntity wearer)) return;
        if (!hasSilence(wearer)) return;

        event.setCanceled(true);
    }

    private static boolean hasSilence(LivingEntity entity) {
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            if (Ultimates.hasUltimate(entity.m_6844_(slot), ModEnchantments.SILENCE.get())) {
                return true;
            }
        }
        return false;
    }
}
