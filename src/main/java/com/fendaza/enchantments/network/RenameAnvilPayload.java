/*
 * Wraps one string that encode and decode move with the paired m_130070_ and m_130277_ calls.
 * handle queues the rename on the game thread together with the sender, which may be null and is
 * checked in ModNetwork.handleRename.
 */
package com.fendaza.enchantments.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server packet carrying an item-rename string. Routed by {@link ModNetwork#handleRename}
 * to {@link com.fendaza.enchantments.menu.AncientAnvilMenu#setItemName} on the server side.
 */
public class RenameAnvilPayload {
    private final String name;

    public RenameAnvilPayload(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public static void encode(RenameAnvilPayload msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.name);
    }

    public static RenameAnvilPayload decode(FriendlyByteBuf buf) {
        return new RenameAnvilPayload(buf.m_130277_());
    }

    public static void handle(RenameAnvilPayload msg, Supplier<NetworkEvent.Context> ctx) {
        // The rename takes effect only when the sender's f_36096_ is an AncientAnvilMenu;
        // otherwise it is ignored.
        ctx.get().enqueueWork(
            () -> ModNetwork.handleRename(msg, ctx.get().getSender()));
        ctx.get().setPacketHandled(true);
    }
}
