package com.fendaza.enchantments.event;

import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.util.DeepDark;
import com.fendaza.enchantments.util.DeepDarkBalance;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Deep Dark combat modifiers — Sculkbane (bonus damage) and Deepward (damage
 * reduction, including a full negate vs Sonic Boom for the corrupted set).
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public class DeepDarkCombatEvents {

    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    // -- Sculkbane ---------------------------------------------------------

    /**
     * Flat damage add based on the direct attacker's main-hand item.
     * Base +1/level always; +6/level more when the Deep Dark bonus applies.
     */
    @SubscribeEvent
    public static void onLivingHurtSculkbane(LivingHurtEvent event) {
        Entity cause = event.getSource().m_7640_();
        if (!(cause instanceof LivingEntity attacker)) return;
        if (attacker.m_9236_().m_5776_()) return;

        int level = EnchantmentHelper.m_44843_(ModEnchantments.SCULKBANE.get(),
                attacker.m_21205_());
        if (level <= 0) return;

        float bonus = level * DeepDarkBalance.SCULKBANE_BASE_DAMAGE_PER_LEVEL;
        if (DeepDark.bonusApplies(attacker, event.getEntity())) {
            bonus += level * DeepDarkBalance.SCULKBANE_DAMAGE_PER_LEVEL;
        }
        event.setAmount(event.getAmount() + bonus);
    }

    // -- Deepward ----------------------------------------------------------

    /** Scales incoming damage down by {@link #deepDarkReduction}. */
    @SubscribeEvent
    public static void onLivingHurtDeepward(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().m_5776_()) return;

        float reduction = deepDarkReduction(victim, event.getSource());
        if (reduction <= 0f) return;
        event.setAmount(event.getAmount() * (1f - reduction));
    }

    /**
     * Fraction of damage removed: Deepward levels summed over the armor slots
     * give 20% per level averaged over four slots, plus 10% per level (same
     * averaging) when the Deep Dark bonus applies, plus 10% for the full
     * corrupted set in that case. Sonic Boom is fully negated by the full
     * corrupted set. Capped at 90%.
     */
    public static float deepDarkReduction(LivingEntity victim, DamageSource source) {
        if (source.m_269533_(DamageTypeTags.f_268413_)) return 0f;
        if (source.m_269533_(DamageTypeTags.f_268738_)) return 0f;

        boolean sonic = source.m_276093_(DamageTypes.f_268679_);
        if (sonic && DeepDark.hasFullCorruptedSet(victim)) return 1f;

        boolean deep = DeepDark.bonusApplies(victim, source.m_7639_());
        float reduction = 0f;
        int levels = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            levels += EnchantmentHelper.m_44843_(
                    ModEnchantments.DEEPWARD.get(), victim.m_6844_(slot));
        }
        if (levels > 0) {
            reduction += DeepDarkBalance.DEEPWARD_BASE_REDUCTION_PER_LEVEL * levels / ARMOR_SLOTS.length;
            if (deep) {
                reduction += DeepDarkBalance.DEEPWARD_REDUCTION_PER_LEVEL * levels / ARMOR_SLOTS.length;
            }
        }
        if (deep && DeepDark.hasFullCorruptedSet(victim)) {
            reduction += DeepDarkBalance.SET_DEEP_DARK_DAMAGE_REDUCTION;
        }
        return Math.min(reduction, DeepDarkBalance.MAX_TOTAL_REDUCTION); // never a free hard-immunity
    }
}
