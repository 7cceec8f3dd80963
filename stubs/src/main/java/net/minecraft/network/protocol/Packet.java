// Stand-in for the game's Packet: a message to a listener (this host hands packets over in-process, unencoded).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
