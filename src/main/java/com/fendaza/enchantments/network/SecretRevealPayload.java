/*
 * Holds one boolean, sends it as a single field, and on receipt queues
 * SecretReveal.setClientRevealed with that value.
 */
package com.fendaza.enchantments.network;

import com.fendaza.enchantments.util.SecretReveal;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client packet setting the local player's secret reveal state via
 * {@link com.fendaza.enchantments.util.SecretReveal#setClientRevealed(boolean)}.
 */
public class SecretRevealPayload {
    private final boolean revealed;

    public SecretRevealPayload(boolean revealed) {
        this.revealed = revealed;
    }

    public boolean revealed() {
        return revealed;
    }

    public static void encode(SecretRevealPayload msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.revealed);
    }

    public static SecretRevealPayload decode(FriendlyByteBuf buf) {
        return new SecretRevealPayload(buf.readBoolean());
    }

    public static void handle(SecretRevealPayload msg, Supplier<NetworkEvent.Context> ctx) {
        // The call is deferred with enqueueWork, so the reveal state changes on the game thread
        // rather than the network thread that decoded the packet.
        ctx.get().enqueueWork(
            () -> SecretReveal.setClientRevealed(msg.revealed()));
        ctx.get().setPacketHandled(true);
    }
}
