// Stand-in for the game's AbstractClientPlayer: a player as the client sees it, placed at the origin until moved.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(Level level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
    }
}
