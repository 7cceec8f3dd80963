package com.fendaza.enchantments.client;

import com.fendaza.enchantments.BaileysEnchantmentsClient;
import com.fendaza.enchantments.enchantment.ModEnchantments;
import com.fendaza.enchantments.network.ArmyActionPayload;
import com.fendaza.enchantments.network.ModNetwork;
import com.fendaza.enchantments.network.SecretAbilityPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client: detects "shift + right-click on air with an empty main hand" and sends the
 * matching {@link SecretAbilityPayload} when every armor piece carries the enchantment. Also
 * turns a press of the army key into the request that opens the Shadow Army screen.
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments", value = Dist.CLIENT)
public final class SecretAbilityInput {
    private SecretAbilityInput() {
    }

    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    @SubscribeEvent
    public static void onRightClickEmpty(PlayerInteractEvent.RightClickEmpty event) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || player != event.getEntity()) return;
        if (event.getHand() != InteractionHand.MAIN_HAND || !player.m_6144_() || !player.m_21205_().m_41619_()) return;

        // Immortal requires the enchantment on all four armor pieces.
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            if (EnchantmentHelper.m_44843_(ModEnchantments.IMMORTAL.get(), player.m_6844_(slot)) <= 0) {
                return;
            }
        }
        ModNetwork.sendToServer(new SecretAbilityPayload(SecretAbilityPayload.Ability.IMMORTAL));
    }

    /** The army key asks the server for the roster, whose reply opens the Shadow Army screen. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END && BaileysEnchantmentsClient.OPEN_ARMY_KEY.m_90859_()) {
            ModNetwork.sendToServer(ArmyActionPayload.of(ArmyActionPayload.Action.OPEN));
        }
    }
}
