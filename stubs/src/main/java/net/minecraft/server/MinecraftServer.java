// Stand-in for the game's MinecraftServer: its levels (overworld first), players, commands, recipes, the tick and start/stop.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;


import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer implements Executor {
    private final Path workDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final Commands commands = new Commands();
    private final RecipeManager recipeManager = new RecipeManager();
    private final Scoreboard scoreboard = new Scoreboard();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private Thread serverThread = Thread.currentThread();
    private int tickCount;
    private int taskDepth;
    private boolean pvp = true;
    private boolean running;
    /** Host: the client ticked with each server tick (single player: both sides in one process). */
    public Runnable clientTick = () -> { };

    /** A server working in the given folder, with the overworld, the nether and the end. */
    public MinecraftServer(Path workDir) {
        this.workDir = workDir;
        this.playerList = new PlayerList(this);
        for (ResourceKey<Level> key : List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_)) {
            levels.put(key, new ServerLevel(this, key));
        }
    }

    public Path workDir() { return workDir; }

    // ---- levels, players, services ----------------------------------------------------------

    /** overworld */
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    /** getLevel by dimension key, or null */
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    /** getAllLevels, overworld first */
    public Iterable<ServerLevel> m_129785_() { return new ArrayList<>(levels.values()); }

    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }

    /** getRecipeManager */
    public RecipeManager m_129894_() { return recipeManager; }

    /** getScoreboard */
    public Scoreboard m_129896_() { return scoreboard; }

    /** getTickCount */
    public int m_129921_() { return tickCount; }

    /** isPvpAllowed */
    public boolean m_129799_() { return pvp; }


    // ---- work queue -------------------------------------------------------------------------

    /** Runs the task now on the server thread, or once the running task is done; from another thread it waits for the next tick. */
    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == serverThread && taskDepth == 0) {
            task.run();
        } else {
            synchronized (tasks) { tasks.add(task); }
        }
    }

    /** Host: runs a packet's work as a server task; what it schedules with execute runs right after it. */
    public void runTask(Runnable task) {
        taskDepth++;
        try { task.run(); } finally { taskDepth--; }
        if (taskDepth == 0) runQueuedTasks();
    }

    private void runQueuedTasks() {
        while (true) {
            Runnable task;
            synchronized (tasks) { task = tasks.poll(); }
            if (task == null) return;
            task.run();
        }
    }

    // ---- commands ---------------------------------------------------------------------------

    /** Host: runs a typed command as the given source (CommandEvent first); answers the command's result. */
    public int runCommand(CommandSourceStack source, String command) {
        return commands.performPrefixedCommand(source, command);
    }

    // ---- lifecycle and tick -----------------------------------------------------------------

    /** Host: becomes the current server, reads the global loot modifiers, lets mods add commands, then posts ServerStartedEvent. */
    public void start() {
        serverThread = Thread.currentThread();
        running = true;
        ServerLifecycleHooks.setCurrentServer(this);
        LootModifierManager.load(MinecraftServer.class.getClassLoader());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** tickServer: ServerTickEvent START, each level's tick (with its LevelTickEvent START/END), ServerTickEvent END. */
    public void tick() {
        runQueuedTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        for (ServerLevel level : m_129785_()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        runQueuedTasks();
        clientTick.run();
    }

    /** Host: runs n ticks. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** Host: writes every level's dirty saved data. */
    public void saveAll() {
        for (ServerLevel level : m_129785_()) level.m_8895_().m_78151_();
    }

    /** Host: posts ServerStoppingEvent, saves, and stops being the current server. */
    public void stop() {
        if (!running) return;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        saveAll();
        running = false;
        if (ServerLifecycleHooks.getCurrentServer() == this) ServerLifecycleHooks.setCurrentServer(null);
    }
}
