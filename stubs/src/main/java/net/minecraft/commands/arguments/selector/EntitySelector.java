// Stand-in for the game's EntitySelector: a parsed player target (@s, @p, @r, @a, a name or a UUID).
package net.minecraft.commands.arguments.selector;

import java.util.List;
import java.util.UUID;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String target;

    public EntitySelector(String target) {
        this.target = target;
    }

    /** findSinglePlayer */
    public ServerPlayer m_121163_(CommandSourceStack source) throws CommandSyntaxException {
        if (target.equals("@s")) return source.m_81375_();
        MinecraftServer server = source.m_81377_();
        List<ServerPlayer> players = server == null ? List.of() : server.m_6846_().m_11314_();
        if (target.startsWith("@")) {
            // @p, @r and @a all give the sender when listed, else the first player, not the
            // nearest (@p) or a random one (@r) as in the game.
            if (source.m_81373_() instanceof ServerPlayer self && players.contains(self)) return self;
            if (!players.isEmpty()) return players.get(0);
        } else {
            for (ServerPlayer p : players) {
                if (p.m_36316_().getName().equals(target)) return p;
            }
            try {
                UUID id = UUID.fromString(target);
                for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
            } catch (IllegalArgumentException notUuid) {
                // a name that matched no player
            }
        }
        throw new CommandSyntaxException("No player was found");
    }
}
