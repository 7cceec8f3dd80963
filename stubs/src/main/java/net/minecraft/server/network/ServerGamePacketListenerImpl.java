// Stand-in for the game's ServerGamePacketListenerImpl: a server player's connection; packets are recorded and handed to the in-process client.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    /** Where sent packets go on the client side (the client stand-in installs its handler). */
    public static BiConsumer<ServerPlayer, Packet<?>> clientSink = (player, packet) -> { };

    public final ServerPlayer f_9743_;
    private final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.f_9743_ = player;
        player.f_8906_ = this;
    }

    /** send */
    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
        clientSink.accept(f_9743_, packet);
    }

    public List<Packet<?>> sentPackets() { return sent; }

    /** teleport */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        f_9743_.m_7678_(x, y, z, yRot, xRot);
    }
}
