/*
 * Tells a client whether dissonance mode is on and where its anchor sits on X and Z. The three
 * values travel as a boolean and two fixed-width ints, in the same order in encode and decode.
 * handle passes them unchanged to DissonanceClient.set on the game thread.
 */
package com.fendaza.enchantments.network;

import com.fendaza.enchantments.client.DissonanceClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Dissonance mode state — server → client: whether it is active and the anchor's X/Z (see {@link
 * com.fendaza.enchantments.client.DissonanceClient}). */
public class DissonanceModePayload {
    private final boolean active;
    private final int anchorX;
    private final int anchorZ;

    public DissonanceModePayload(boolean active, int anchorX, int anchorZ) {
        this.active = active;
        this.anchorX = anchorX;
        this.anchorZ = anchorZ;
    }

    public static void encode(DissonanceModePayload msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
        // writeInt always uses four bytes, so negative coordinates such as -1200 arrive unchanged.
        buf.writeInt(msg.anchorX);
        buf.writeInt(msg.anchorZ);
    }

    public static DissonanceModePayload decode(FriendlyByteBuf buf) {
        return new DissonanceModePayload(buf.readBoolean(), buf.readInt(), buf.readInt());
    }

    public static void handle(DissonanceModePayload msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(
            () -> DissonanceClient.set(msg.active, msg.anchorX, msg.anchorZ));
        ctx.get().setPacketHandled(true);
    }
}
