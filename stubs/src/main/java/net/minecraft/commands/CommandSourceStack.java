// Stand-in for the game's CommandSourceStack: who runs a command (entity or console), permission level, replies recorded.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final Entity entity;
    private final MinecraftServer server;
    private final int permissionLevel;
    private final List<Component> successes = new ArrayList<>();
    private final List<Component> failures = new ArrayList<>();

    public CommandSourceStack(Entity entity, MinecraftServer server, int permissionLevel, String textName) {
        this.entity = entity;
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** getEntity */
    public Entity m_81373_() {
        return entity;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        Component c = message.get();
        successes.add(c);
        // allowLogging is ignored, so nothing is broadcast to operators as the game does for
        // logged successes.
        if (entity instanceof ServerPlayer player) player.m_5661_(c, false);
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        failures.add(message);
        // Sent as given, without the red style the game puts on failure messages.
        if (entity instanceof ServerPlayer player) player.m_5661_(message, false);
    }

    public List<Component> getSuccesses() {
        return successes;
    }

    public List<Component> getFailures() {
        return failures;
    }
}
