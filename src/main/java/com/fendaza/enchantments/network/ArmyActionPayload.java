/*
 * Carries one Shadow Army menu command from a client to the server: an Action, an optional soldier
 * UUID and a text argument. The of helpers supply empty text, and the one-argument form also
 * leaves the soldier null. encode writes the action, a presence flag, the UUID only when present,
 * then the text; decode reads them back in that order. handle then passes everything, with the
 * sending player, to ShadowArmyMenuServer.handle on the server thread.
 */
package com.fendaza.enchantments.network;

import com.fendaza.enchantments.shadow.ShadowArmyMenuServer;

import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * A Shadow Army menu action — client → server, with an optional target soldier and a text
 * argument (at most 64 characters on the wire).
 */
public class ArmyActionPayload {
    public enum Action { OPEN, DEPLOY, RECALL, RELEASE, DEPLOY_ALL, RECALL_ALL, STANCE, RENAME }

    private final Action action;
    @Nullable private final UUID soldier;
    private final String text;

    public ArmyActionPayload(Action action, @Nullable UUID soldier, String text) {
        this.action = action;
        this.soldier = soldier;
        this.text = text;
    }

    public static ArmyActionPayload of(Action action) { return new ArmyActionPayload(action, null, ""); }
    public static ArmyActionPayload of(Action action, UUID soldier) { return new ArmyActionPayload(action, soldier, ""); }

    public static void encode(ArmyActionPayload msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.action);
        // The flag tells decode whether a UUID follows, so a null soldier costs one boolean and no
        // UUID bytes.
        buf.writeBoolean(msg.soldier != null);
        if (msg.soldier != null) buf.m_130077_(msg.soldier);
        // The 64 here must match the 64 passed to m_130136_ in decode.
        buf.m_130072_(msg.text, 64);
    }

    public static ArmyActionPayload decode(FriendlyByteBuf buf) {
        Action action = buf.m_130066_(Action.class);
        UUID soldier = buf.readBoolean() ? buf.m_130259_() : null;
        return new ArmyActionPayload(action, soldier, buf.m_130136_(64));
    }

    public static void handle(ArmyActionPayload msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            // getSender is null when no server-side player sent the packet, and the action is then
            // dropped.
            if (sp != null) {
                ShadowArmyMenuServer.handle(sp, msg.action, msg.soldier, msg.text);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
