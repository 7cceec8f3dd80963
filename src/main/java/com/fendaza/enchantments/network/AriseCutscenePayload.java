/*
 * Carries the start and finish of the Arise cutscene from the server to one client. The private
 * constructor is reached only through begin and end, so a message is either a start with remnant
 * id, tier and tick count (success fixed to false) or an end whose numeric fields are all zero.
 * encode and decode move the five fields in one fixed order, and handle forwards the result on the
 * client's game thread to AriseCutsceneClient.
 */
package com.fendaza.enchantments.network;

import com.fendaza.enchantments.client.AriseCutsceneClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Arise cutscene — server → caster. {@code begin=true} starts the cutscene for the given remnant,
 * tier and duration; {@code begin=false} ends it, carrying whether the ritual succeeded.
 */
public class AriseCutscenePayload {
    private final boolean begin;
    private final int remnantId;
    private final int tier;
    private final int ticks;
    private final boolean success;

    private AriseCutscenePayload(boolean begin, int remnantId, int tier, int ticks, boolean success) {
        this.begin = begin;
        this.remnantId = remnantId;
        this.tier = tier;
        this.ticks = ticks;
        this.success = success;
    }

    public static AriseCutscenePayload begin(int remnantId, int tier, int ticks) {
        return new AriseCutscenePayload(true, remnantId, tier, ticks, false);
    }

    public static AriseCutscenePayload end(boolean success) {
        // The zeroed remnantId, tier and ticks are never read on arrival, because handle's end
        // branch passes only success on.
        return new AriseCutscenePayload(false, 0, 0, 0, success);
    }

    public static void encode(AriseCutscenePayload msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.begin);
        buf.m_130130_(msg.remnantId);
        // Tier travels as one byte and readByte sign-extends it, so only values from -128 to 127
        // arrive unchanged; a tier of 200 would decode as -56.
        buf.writeByte(msg.tier);
        buf.m_130130_(msg.ticks);
        buf.writeBoolean(msg.success);
    }

    public static AriseCutscenePayload decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so this call must list the reads in encode's
        // order: begin, remnantId, tier, ticks, success.
        return new AriseCutscenePayload(buf.readBoolean(), buf.m_130242_(),
                buf.readByte(), buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(AriseCutscenePayload msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the call onto the game thread, and unsafeRunWhenOn runs the inner
        // lambda only on the client dist, so a dedicated server never touches AriseCutsceneClient.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> {
                    if (msg.begin) {
                        AriseCutsceneClient.begin(msg.remnantId, msg.tier, msg.ticks);
                    } else {
                        AriseCutsceneClient.end(msg.success);
                    }
                }));
        ctx.get().setPacketHandled(true);
    }
}
