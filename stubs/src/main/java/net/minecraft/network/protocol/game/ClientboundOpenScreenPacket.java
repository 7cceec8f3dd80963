// Stand-in for the game's ClientboundOpenScreenPacket: tells the client to open a menu's screen.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.MenuType;

/**
 * This stub has no buffer read or write and no handle method, unlike the game's packet.
 */
public class ClientboundOpenScreenPacket implements Packet<ClientGamePacketListener> {
    private final int containerId;
    private final MenuType<?> type;
    private final Component title;

    public ClientboundOpenScreenPacket(int containerId, MenuType<?> type, Component title) {
        this.containerId = containerId;
        this.type = type;
        this.title = title;
    }

    public int m_132820_() { return containerId; }
    public MenuType<?> m_132822_() { return type; }
    public Component m_132823_() { return title; }
}
