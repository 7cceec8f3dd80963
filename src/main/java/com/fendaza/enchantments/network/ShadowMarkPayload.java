/*
 * Passes one entity id from the server to a client, writing it with m_130130_ and reading it back
 * with m_130242_. On receipt the id is forwarded to ShadowRenderClient.mark on the client game
 * thread.
 */
package com.fendaza.enchantments.network;

import com.fendaza.enchantments.client.ShadowRenderClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Shadow mark — server → client. Carries an entity id to mark; client-only visuals, see {@link
 * com.fendaza.enchantments.client.ShadowRenderClient#mark}.
 */
public class ShadowMarkPayload {
    private final int entityId;

    public ShadowMarkPayload(int entityId) {
        this.entityId = entityId;
    }

    public static void encode(ShadowMarkPayload msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entityId);
    }

    public static ShadowMarkPayload decode(FriendlyByteBuf buf) {
        return new ShadowMarkPayload(buf.m_130242_());
    }

    public static void handle(ShadowMarkPayload msg, Supplier<NetworkEvent.Context> ctx) {
        // unsafeRunWhenOn limits the call to the client dist, so the client-only
        // ShadowRenderClient class is referenced only there.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ShadowRenderClient.mark(msg.entityId)));
        ctx.get().setPacketHandled(true);
    }
}
