/*
 * Registers a server command tree under "baileys necromancer" that writes a player's level into
 * the Necromancer data, either for the caller or for a named player. Every branch funnels into
 * set. set stores the level, looks up the matching slot count and reports the change to the
 * command source, and also to the target when the target is someone else. The "max" and "reset"
 * branches pass the fixed values 50 and 1, and "set" takes a level argument bounded to 1 through
 * 50, so every path hands set a level in that range.
 */
package com.fendaza.enchantments.command;

import com.fendaza.enchantments.shadow.Necromancer;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public final class ModCommands {

    private ModCommands() {}

    /**
     * The whole tree is gated once by the source check with the value 2 at the root, so every
     * subcommand below inherits that requirement.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Each of max, reset and set has two executable forms. Without a player argument the
        // target is the source's own m_81375_ result, and the nested "player" argument swaps in
        // the resolved player. For set the player comes after the level, as in "baileys
        // necromancer set 20 <player>".
        event.getDispatcher().register(Commands.m_82127_("baileys")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("necromancer")
                        .then(Commands.m_82127_("max")
                                .executes(ctx -> set(ctx.getSource(), ctx.getSource().m_81375_(),
                                        50))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> set(ctx.getSource(),
                                                EntityArgument.m_91474_(ctx, "player"), 50))))
                        .then(Commands.m_82127_("reset")
                                .executes(ctx -> set(ctx.getSource(), ctx.getSource().m_81375_(),
                                        1))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> set(ctx.getSource(),
                                                EntityArgument.m_91474_(ctx, "player"), 1))))
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 50))
                                        .executes(ctx -> set(ctx.getSource(),
                                                ctx.getSource().m_81375_(),
                                                IntegerArgumentType.getInteger(ctx, "level")))
                                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                .executes(ctx -> set(ctx.getSource(),
                                                        EntityArgument.m_91474_(ctx, "player"),
                                                        IntegerArgumentType.getInteger(ctx, "level")))))))
        );
    }

    /**
     * Returns the level as the command's result, so max yields 50 and reset yields 1.
     */
    private static int set(CommandSourceStack source, ServerPlayer target, int level) {
        // The data is fetched from the target's f_8924_ and keyed by the target's m_20148_ value,
        // so the write lands on the target's entry no matter who runs the command.
        Necromancer.get(target.f_8924_).setLevel(target.m_20148_(), level);
        // The slot count depends only on the level and is used here only for the two messages.
        int slots = Necromancer.slotsForLevel(level);
        source.m_288197_(() -> Component.m_237110_(
                "baileys_enchantments.command.necromancer", new Object[]{target.m_7755_(), level, slots}), true);
        // This is a reference comparison with the source's m_81373_ result; when a player changes
        // their own level it is equal, so they get only the first message and not a duplicate.
        if (target != source.m_81373_()) {
            target.m_5661_(
                    Component.m_237110_("baileys_enchantments.necro.level", new Object[]{level, slots}), false);
        }
        return level;
    }
}
