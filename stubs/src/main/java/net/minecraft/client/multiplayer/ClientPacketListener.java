// Stand-in for the game's ClientPacketListener: the client end of the local player's connection; opens menu screens and mirrors their server menus.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSetExperiencePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    private final List<Packet<?>> received = new ArrayList<>();

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public List<Packet<?>> received() { return Collections.unmodifiableList(received); }

    /** A packet the server sent to this client's player (its server twin is given). */
    public void handle(ServerPlayer twin, Packet<?> packet) {
        received.add(packet);
        if (packet instanceof ClientboundOpenScreenPacket open) openScreen(twin, open);
        if (packet instanceof ClientboundBlockUpdatePacket b && minecraft.f_91073_ != null
                && minecraft.f_91073_.m_46472_() == twin.m_9236_().m_46472_()) {
            minecraft.f_91073_.m_7731_(b.pos(), b.state(), 19);
        }
        if (packet instanceof ClientboundSetExperiencePacket xp && minecraft.f_91074_ != null) {
            minecraft.f_91074_.f_36080_ = xp.progress();
            minecraft.f_91074_.f_36079_ = xp.total();
            minecraft.f_91074_.f_36078_ = xp.level();
        }
    }

    /** Builds the client menu and its screen; the server menu then keeps the client menu up to date. */
    private void openScreen(ServerPlayer twin, ClientboundOpenScreenPacket packet) {
        Screen screen = MenuScreens.create(packet.m_132822_(), minecraft, packet.m_132820_(), packet.m_132823_());
        if (!(screen instanceof MenuAccess<?> access)) return;
        AbstractContainerMenu server = twin.f_36096_;
        if (server != null && server.f_38840_ == packet.m_132820_()) {
            server.m_150416_(ContainerSynchronizer.mirrorTo(access.getMenu()));
        }
    }
}
