// Stand-in for the game's ClientboundSetExperiencePacket: the player's XP progress, total and level for the client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetExperiencePacket(float progress, int total, int level) implements Packet<ClientGamePacketListener> {
}
