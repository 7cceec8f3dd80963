// Stand-in for the game's Commands: the server's command dispatcher (with the vanilla /enchant), node builders, running typed commands.
package net.minecraft.commands;

import java.util.Map;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** The game's own commands that the mod's jobs are run through. */
    public Commands() {
        ArgumentType<Enchantment> enchantmentId = reader -> {
            int start = reader.getCursor();
            ResourceLocation id = ResourceLocation.m_135820_(reader.readUnquotedString());
            Enchantment e = id == null || !ForgeRegistries.ENCHANTMENTS.containsKey(id) ? null
                    : ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (e == null) throw reader.error("Unknown enchantment", start);
            return e;
        };
        // Only /enchant is registered, and its targets argument resolves to exactly one player,
        // where the game's /enchant takes any number of entities.
        dispatcher.register(m_82127_("enchant").requires(s -> s.m_6761_(2))
                .then(m_82129_("targets", EntityArgument.m_91466_())
                        .then(m_82129_("enchantment", enchantmentId)
                                .executes(ctx -> enchant(ctx.getSource(), EntityArgument.m_91474_(ctx, "targets"),
                                        ctx.getArgument("enchantment", Enchantment.class), 1))
                                .then(m_82129_("level", IntegerArgumentType.integer(0))
                                        .executes(ctx -> enchant(ctx.getSource(), EntityArgument.m_91474_(ctx, "targets"),
                                                ctx.getArgument("enchantment", Enchantment.class),
                                                IntegerArgumentType.getInteger(ctx, "level")))))));
    }

    /** /enchant: adds the enchantment to the held item if it accepts it and it fits with the ones already there. */
    private static int enchant(CommandSourceStack source, ServerPlayer target, Enchantment enchantment, int level)
            throws CommandSyntaxException {
        if (level > enchantment.m_6586_()) {
            throw new CommandSyntaxException("Level " + level + " is too high, the maximum level for that enchantment is "
                    + enchantment.m_6586_());
        }
        ItemStack stack = target.m_21205_();
        if (stack.m_41619_()) throw new CommandSyntaxException(target.m_7755_().getString() + " is not holding any item");
        Map<Enchantment, Integer> present = EnchantmentHelper.m_44831_(stack);
        // An unsuitable item and a clash with existing enchantments both give the same "Nothing
        // changed" error, whereas the game, for a single target, says that target cannot support
        // the enchantment.
        if (!enchantment.m_6081_(stack) || present.keySet().stream().anyMatch(e -> !e.m_44695_(enchantment))) {
            throw new CommandSyntaxException("Nothing changed. Targets either have no item in their hands or the "
                    + "enchantment could not be applied");
        }
        present.put(enchantment, level);
        EnchantmentHelper.m_44865_(present, stack);
        source.m_288197_(() -> Component.m_237110_("commands.enchant.success.single",
                new Object[]{enchantment.m_44700_(level), target.m_7755_()}), true);
        return 1;
    }

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher */
    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    /**
     * Runs a typed command (leading '/' optional): parses it, posts CommandEvent (cancel stops it), executes it.
     * Errors go to the source's failures; returns the command's result, 0 on failure.
     */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String text = command.startsWith("/") ? command.substring(1) : command;
        ParseResults<CommandSourceStack> parse = dispatcher.parse(text, source);
        CommandEvent event = new CommandEvent(parse);
        if (MinecraftForge.EVENT_BUS.post(event)) return 0;
        try {
            return dispatcher.execute(event.getParseResults());
        } catch (CommandSyntaxException e) {
            // Only syntax errors are caught here and they are reported by their plain message; the
            // game also catches other exceptions and reports a general command failure.
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }
}
