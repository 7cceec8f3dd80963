/*
 * Keeps one armor-toughness modifier on each player in step with the Deepward levels on their four
 * armor pieces, recomputing it on the server side every twentieth player tick.
 */
package com.fendaza.enchantments.event;

import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.util.DeepDarkBalance;

import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Deepward grants flat armor toughness: +0.5 per Deepward level, summed over
 * all worn armor pieces, kept in sync once a second.
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public final class DeepwardToughness {
    private DeepwardToughness() {}

    /**
     * The fixed id lets apply find, compare and replace its own modifier without touching other
     * toughness modifiers.
     */
    private static final UUID TOUGHNESS_ID = UUID.fromString("7f3a4c15-2b68-4d09-91e7-5c8a6b2d3f40");
    private static final String NAME = "Deepward";
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_()) return;
        // Only ticks where f_19797_ is a multiple of 20 reach apply, so a gear change shows up at
        // the next such tick rather than at once.
        if (event.player.f_19797_ % 20 != 0) return; // once a second is plenty
        apply(event.player);
    }

    private static void apply(LivingEntity wearer) {
        AttributeInstance toughness = wearer.m_21051_(Attributes.f_22285_);
        if (toughness == null) return;

        int levels = 0;
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            levels += EnchantmentHelper.m_44843_(
                    ModEnchantments.DEEPWARD.get(), wearer.m_6844_(slot));
        }
        // Example: levels 2, 0, 1 and 3 on the four pieces sum to 6, giving 3.0 toughness.
        double wanted = levels * DeepDarkBalance.DEEPWARD_TOUGHNESS_PER_LEVEL; // +0.5 toughness per Deepward level across all pieces

        AttributeModifier current = toughness.m_22111_(TOUGHNESS_ID);
        // With no Deepward at all, a stale modifier is removed and nothing is added.
        if (wanted <= 0) {
            if (current != null) toughness.m_22120_(TOUGHNESS_ID);
            return;
        }
        if (current != null) {
            if (current.m_22218_() == wanted) return; // already correct
            // The old modifier is removed before the new amount is added, so at most one modifier
            // with TOUGHNESS_ID stays on the attribute.
            toughness.m_22120_(TOUGHNESS_ID); // amount changed
        }
        toughness.m_22118_(new AttributeModifier(TOUGHNESS_ID, NAME, wanted,
                AttributeModifier.Operation.ADDITION));
    }
}
