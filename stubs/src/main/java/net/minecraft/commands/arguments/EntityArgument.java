// Stand-in for the game's EntityArgument: a player-selector argument and its lookup.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private EntityArgument() {
    }

    /** player */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).m_121163_(context.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        if (word.isEmpty()) throw reader.error("Expected a player", start);
        // @a passes here as a single player, where the game refuses it for a single-player
        // argument; bracketed selector options are not read.
        if (word.startsWith("@") && !(word.equals("@s") || word.equals("@p") || word.equals("@r") || word.equals("@a"))) {
            reader.setCursor(start);
            throw reader.error("Unknown selector type '" + word + "'", start);
        }
        return new EntitySelector(word);
    }
}
