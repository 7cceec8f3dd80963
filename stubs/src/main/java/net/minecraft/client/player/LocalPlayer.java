// Stand-in for the game's LocalPlayer: the client's own player (the server side is a separate ServerPlayer with the same UUID).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.level.Level;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(Level level, GameProfile profile) {
        super(level, profile);
    }
}
