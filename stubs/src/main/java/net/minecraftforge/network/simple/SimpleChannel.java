// Stand-in for the loader's SimpleChannel: indexed messages encoded into a byte buffer and decoded for the other side, in process.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    /** One message that went through a channel: its direction, the player it came from or went to, id, decoded message, size. */
    public record Sent(NetworkDirection direction, ServerPlayer player, int id, Object message, int bytes) {
    }

    private record MessageType<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                  Function<FriendlyByteBuf, M> decoder,
                                  BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    /** The server-side player of this process's client; null while no client is connected (then every player counts as local). */
    private static Supplier<ServerPlayer> localPlayer = () -> null;

    private final ResourceLocation name;
    private final Map<Integer, MessageType<?>> byId = new LinkedHashMap<>();
    private final Map<Class<?>, MessageType<?>> byClass = new LinkedHashMap<>();
    private final List<Sent> log = new ArrayList<>();

    /**
     * The protocol version is dropped, while the loader's channel keeps it to compare with the
     * other side's version on connection.
     */
    public SimpleChannel(ResourceLocation name, String protocolVersion) {
        this.name = name;
    }

    public static void setLocalPlayer(Supplier<ServerPlayer> player) {
        localPlayer = player;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range: " + index);
        if (byId.containsKey(index)) throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
        MessageType<M> t = new MessageType<>(index, messageType, encoder, decoder, messageConsumer);
        byId.put(index, t);
        byClass.put(messageType, t);
    }

    /** Client to server: handled at once for the local client's server player. */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = localPlayer.get();
        deliver(NetworkDirection.PLAY_TO_SERVER, sender, message);
    }

    /** Server to clients: reaches this process's client when a target is its player. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer local = localPlayer.get();
        for (ServerPlayer player : target.players()) {
            if (local == null || local == player) {
                deliver(NetworkDirection.PLAY_TO_CLIENT, player, message);
            } else {
                // A player other than the local one gets nothing and no handler runs; the message
                // is only logged, with -1 as its size, where the loader would send it over that
                // player's connection.
                log.add(new Sent(NetworkDirection.PLAY_TO_CLIENT, player, typeOf(message).id(), message, -1));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <M> MessageType<M> typeOf(M message) {
        MessageType<M> t = (MessageType<M>) byClass.get(message.getClass());
        if (t == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        return t;
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(NetworkDirection direction, ServerPlayer player, M message) {
        MessageType<M> type = typeOf(message);
        FriendlyByteBuf out = new FriendlyByteBuf();
        out.writeByte(type.id());
        type.encoder().accept(message, out);
        byte[] wire = out.toByteArray();

        FriendlyByteBuf buf = new FriendlyByteBuf(wire);
        int id = buf.readUnsignedByte();
        MessageType<Object> decodedType = (MessageType<Object>) byId.get(id);
        Object decoded = decodedType.decoder().apply(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Message " + type.type().getSimpleName() + " left " + buf.readableBytes()
                    + " bytes unread");
        }
        log.add(new Sent(direction, player, id, decoded, wire.length));
        NetworkEvent.Context context = new NetworkEvent.Context(direction,
                direction == NetworkDirection.PLAY_TO_SERVER ? player : null);
        // The handler runs on the caller's stack before sendToServer or send returns, unlike the
        // loader's channel, which handles each message when it arrives from the network.
        decodedType.handler().accept(decoded, () -> context);
    }

    public ResourceLocation getName() {
        return name;
    }

    /** Registered message classes by id, in id order. */
    public Map<Integer, Class<?>> registeredMessages() {
        Map<Integer, Class<?>> out = new LinkedHashMap<>();
        byId.values().stream().sorted((a, b) -> Integer.compare(a.id(), b.id())).forEach(t -> out.put(t.id(), t.type()));
        return out;
    }

    public List<Sent> sentMessages() {
        return Collections.unmodifiableList(log);
    }

    public void clearSentMessages() {
        log.clear();
    }
}
