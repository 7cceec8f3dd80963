package com.fendaza.enchantments.util;

import com.fendaza.enchantments.network.ModNetwork;
import com.fendaza.enchantments.network.SecretRevealPayload;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Whether a player has had their secret revealed.
 *
 * <p>The flag is stored in the player's {@code PlayerPersisted} NBT compound on the server; the
 * client keeps its own copy, set from {@link SecretRevealPayload}.
 */
public final class SecretReveal {

	private static final String KEY = "baileys_secret_revealed";

	/** The local player's flag on the client, set from the mod's own payload. */
	private static boolean clientRevealed;

	private SecretReveal() {
	}

	private static CompoundTag persisted(Player player) {
		CompoundTag root = player.getPersistentData();
		if (!root.m_128441_(Player.PERSISTED_NBT_TAG)) {
			root.m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
		}
		return root.m_128469_(Player.PERSISTED_NBT_TAG);
	}

	public static boolean isRevealed(Player player) {
		return persisted(player).m_128471_(KEY);
	}

	/**
	 * Marks the player as revealed and sends the flag to their client. Does nothing if the player is
	 * already revealed.
	 */
	public static void reveal(ServerPlayer player) {
		if (isRevealed(player)) {
			return;
		}
		persisted(player).m_128379_(KEY, true);
		sync(player);
	}

	/** Sends the player's current flag to their client. */
	public static void sync(ServerPlayer player) {
		ModNetwork.sendToPlayer(new SecretRevealPayload(isRevealed(player)), player);
	}

	/** Carries a set flag over from the old player object to the one replacing it. */
	public static void copyOnClone(Player original, Player replacement) {
		if (isRevealed(original)) {
			persisted(replacement).m_128379_(KEY, true);
		}
	}

	public static void setClientRevealed(boolean revealed) {
		clientRevealed = revealed;
	}

	public static boolean isRevealedClient() {
		return clientRevealed;
	}
}
