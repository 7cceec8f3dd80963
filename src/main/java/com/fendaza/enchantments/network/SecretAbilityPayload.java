/*
 * Asks the server to run a secret ability for the player who sent it. The message holds one
 * Ability constant, written and read with the paired enum calls. handle queues the work on the
 * server thread, drops it when there is no sending player, and otherwise switches on the constant
 * to the matching activation method.
 */
package com.fendaza.enchantments.network;

import com.fendaza.enchantments.event.ImmortalAbility;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Secret ability activation — client → server. Each ability is dispatched to its handler:
 * <ul>
 *   <li>{@link Ability#IMMORTAL} — {@link com.fendaza.enchantments.event.ImmortalAbility#activate}.</li>
 * </ul>
 */
public class SecretAbilityPayload {

    /** Abilities that can be activated through this packet. */
    public enum Ability {
        /**
         * A new constant needs its own case in handle; without one it falls into the empty default
         * and the packet does nothing.
         */
        IMMORTAL
    }

    private final Ability ability;

    public SecretAbilityPayload(Ability ability) {
        this.ability = ability;
    }

    public static void encode(SecretAbilityPayload msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.ability);
    }

    public static SecretAbilityPayload decode(FriendlyByteBuf buf) {
        return new SecretAbilityPayload(buf.m_130066_(Ability.class));
    }

    public static void handle(SecretAbilityPayload msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;
            switch (msg.ability) {
                case IMMORTAL -> ImmortalAbility.activate(sp);
                default -> { }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
