// Stand-in for the loader's mod launching: finds @Mod and @Mod.EventBusSubscriber classes and runs the loading stages.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;

public final class StandInLauncher {
    private static final Logger LOGGER = LoggerFactory.getLogger("StandInLauncher");

    /** Classes holding the game's own content; initialised (if present) before mods load so vanilla entries come first. */
    private static final List<String> VANILLA_CONTENT = List.of(
            "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.level.material.Fluids",
            "net.minecraft.world.item.Items",
            "net.minecraft.world.effect.MobEffects",
            "net.minecraft.sounds.SoundEvents",
            "net.minecraft.world.item.enchantment.Enchantments",
            "net.minecraft.world.entity.EntityType",
            "net.minecraft.world.level.block.entity.BlockEntityType",
            "net.minecraft.world.inventory.MenuType",
            "net.minecraft.world.entity.ai.attributes.Attributes");

    /** Mod-bus events posted after the registry events, before common setup. */
    private static final List<String> AFTER_REGISTRY_EVENTS = List.of(
            "net.minecraftforge.event.entity.EntityAttributeCreationEvent");

    /** Client registration events posted on the mod buses after client setup, in this order. */
    private static final List<String> CLIENT_REGISTRATION_EVENTS = List.of(
            "net.minecraftforge.client.event.RegisterKeyMappingsEvent",
            "net.minecraftforge.client.event.EntityRenderersEvent$RegisterRenderers",
            "net.minecraftforge.client.event.RegisterItemDecorationsEvent");

    /** What was loaded, for the host and for tests. */
    public record LoadedMod(String modId, Class<?> modClass, Object instance, IEventBus modBus) {
    }

    public record Subscriber(String modId, Class<?> type, Mod.EventBusSubscriber.Bus bus) {
    }

    private static final Map<String, LoadedMod> MODS = new LinkedHashMap<>();
    private static final List<Subscriber> SUBSCRIBERS = new ArrayList<>();
    private static final Map<Class<?>, Event> POSTED_EVENTS = new LinkedHashMap<>();
    private static IEventBus forgeModBus;
    private static boolean loaded;

    private StandInLauncher() {
    }

    /** The start: loads the mod, boots a server with one player, runs each stdin line as a console command, stops. */
    public static void main(String[] args) throws IOException {
        loadMods();
        System.out.println(describe());
        MinecraftServer server = startServer(Paths.get(args.length > 0 ? args[0] : "run"));
        ServerPlayer player = joinPlayer(server, "Dev");
        System.out.println("Server started; " + player.m_7755_().getString() + " joined " + server.m_129783_().m_46472_().m_135782_());
        server.tick(20);
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            CommandSourceStack console = new CommandSourceStack(null, server, 4, "Server");
            int result = server.runCommand(console, line.strip());
            console.getSuccesses().forEach(c -> System.out.println(c.getString()));
            console.getFailures().forEach(c -> System.out.println("! " + c.getString()));
            player.chatMessages().forEach(c -> System.out.println("[to " + player.m_7755_().getString() + "] " + c.getString()));
            player.chatMessages().clear();
            System.out.println("> " + line.strip() + " = " + result);
            server.tick();
        }
        server.stop();
        System.out.println("Server stopped");
    }

    /** Boots a server working in {@code workDir} (config folder under it) and starts it. */
    public static MinecraftServer startServer(Path workDir) {
        loadMods();
        FMLPaths.setGameDir(workDir);
        MinecraftServer server = new MinecraftServer(workDir);
        Minecraft.reset();
        server.clientTick = () -> Minecraft.m_91087_().tick();
        server.start();
        return server;
    }

    /** A player logs in to the server's overworld; the first one is also the client's local player. */
    public static ServerPlayer joinPlayer(MinecraftServer server, String name) {
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(),
                new GameProfile(java.util.UUID.randomUUID(), name));
        server.m_6846_().placeNewPlayer(player);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            ClientLevel clientLevel = new ClientLevel(Level.f_46428_, server.m_129783_());
            mc.setLevel(clientLevel);
            LocalPlayer local = new LocalPlayer(clientLevel, player.m_36316_());
            clientLevel.addEntity(local);
            mc.setPlayer(local);
        }
        return player;
    }

    /** Runs every loading stage once: construct mods, subscribers, registry events, common setup, client setup. */
    public static synchronized void loadMods() {
        if (loaded) return;
        loaded = true;
        bootstrapVanilla();

        List<Class<?>> classes = scanModClasses();
        List<Class<?>> modClasses = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).toList();
        List<Class<?>> subscriberClasses =
                classes.stream().filter(c -> c.isAnnotationPresent(Mod.EventBusSubscriber.class)).toList();

        // The loader's own registers (e.g. its attributes) fill through their own mod bus.
        forgeModBus = new EventBus("mod:forge");
        ForgeMod.register(forgeModBus);

        for (Class<?> modClass : modClasses) constructMod(modClass, subscriberClasses);

        List<IEventBus> buses = modBuses();
        for (ForgeRegistry<?> registry : RegistryManager.getRegistries()) {
            for (IEventBus bus : buses) bus.post(new RegisterEvent(registry));
        }

        for (String name : AFTER_REGISTRY_EVENTS) postIfConstructible(name, buses);

        // Each bus gets its own event, and its queued work runs straight after that bus's post,
        // before the next mod sees setup; Forge dispatches setup to all mods in parallel and runs
        // the queued work afterwards on the main thread.
        for (IEventBus bus : buses) postAndRunWork(bus, new FMLCommonSetupEvent());
        if (FMLEnvironment.dist.isClient()) {
            for (IEventBus bus : buses) postAndRunWork(bus, new FMLClientSetupEvent());
            for (String name : CLIENT_REGISTRATION_EVENTS) postIfConstructible(name, buses);
        }
    }

    private static void bootstrapVanilla() {
        ForgeRegistries.BLOCKS.getRegistryName(); // registries exist before any content registers into them
        ClassLoader loader = StandInLauncher.class.getClassLoader();
        for (String name : VANILLA_CONTENT) {
            try {
                Class.forName(name, true, loader);
            } catch (ClassNotFoundException e) {
                LOGGER.debug("No vanilla content class {}", name);
            }
        }
    }

    private static void constructMod(Class<?> modClass, List<Class<?>> subscriberClasses) {
        String modId = modClass.getAnnotation(Mod.class).value();
        IEventBus modBus = new EventBus("mod:" + modId);
        FMLJavaModLoadingContext.setCurrent(new FMLJavaModLoadingContext(modBus));
        ModLoadingContext.get().setActiveModId(modId);
        Object instance;
        try {
            Constructor<?> ctor = modClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            instance = ctor.newInstance();
        } catch (InvocationTargetException e) {
            // A failing constructor stops all loading at once with this exception, whereas Forge
            // collects construction failures as loading errors and reports them together.
            throw new IllegalStateException("Mod " + modId + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod " + modId + " has no usable no-argument constructor", e);
        }
        MODS.put(modId, new LoadedMod(modId, modClass, instance, modBus));

        for (Class<?> cls : subscriberClasses) {
            Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
            // An empty modid is taken to mean whichever mod is being constructed, so each
            // constructed mod registers such a class again; Forge applies a subscriber class only
            // to a mod from the file that holds it.
            String owner = sub.modid().isEmpty() ? modId : sub.modid();
            if (!owner.equals(modId)) continue;
            if (!Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            IEventBus bus = sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS;
            bus.register(cls);
            SUBSCRIBERS.add(new Subscriber(modId, cls, sub.bus()));
        }
        // Both contexts are reset once the constructor and subscribers are done, so during later
        // events FMLJavaModLoadingContext.get() throws and registerConfig names its default file
        // after minecraft; Forge makes the receiving mod active while each of its events is
        // dispatched.
        FMLJavaModLoadingContext.setCurrent(null);
        ModLoadingContext.get().setActiveModId("minecraft");
    }

    private static void postAndRunWork(IEventBus bus, ParallelDispatchEvent event) {
        bus.post(event);
        event.runEnqueuedWork();
    }

    /**
     * Posts a mod-bus event made with its public no-argument constructor, if the class exists, and keeps it in
     * POSTED_EVENTS (the event object holds what listeners registered). An event class that needs
     * constructor arguments is skipped with a warning.
     */
    private static void postIfConstructible(String name, List<IEventBus> buses) {
        Class<?> cls;
        try {
            cls = Class.forName(name);
        } catch (ClassNotFoundException e) {
            LOGGER.warn("Loading event {} does not exist yet; skipped", name);
            return;
        }
        if (!Event.class.isAssignableFrom(cls)) {
            LOGGER.warn("Loading event {} is not an Event yet; skipped", name);
            return;
        }
        Event event;
        try {
            event = (Event) cls.getConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Could not make " + name, e.getCause());
        } catch (ReflectiveOperationException e) {
            LOGGER.warn("Loading event {} has no public no-argument constructor; skipped", name);
            return;
        }
        for (IEventBus bus : buses) bus.post(event);
        POSTED_EVENTS.put(cls, event);
    }

    /** All mod buses: the loader's own first, then each mod's. */
    public static List<IEventBus> modBuses() {
        List<IEventBus> out = new ArrayList<>();
        if (forgeModBus != null) out.add(forgeModBus);
        for (LoadedMod m : MODS.values()) out.add(m.modBus());
        return out;
    }

    public static Map<String, LoadedMod> mods() {
        return MODS;
    }

    /**
     * Classes under com/ on the class path (folders, and jars outside the local Maven repository), except the
     * stand-in's com/mojang/ and the libraries' com/google/, loaded without initialising them.
     */
    static List<Class<?>> scanModClasses() {
        TreeSet<String> names = new TreeSet<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<String> entries = new ArrayList<>(Arrays.asList(System.getProperty("java.class.path").split(java.io.File.pathSeparator)));
        // A launcher that runs the program in its own class loader (e.g. a build tool) names the class path there.
        if (loader instanceof java.net.URLClassLoader urls) {
            for (java.net.URL url : urls.getURLs()) entries.add(url.getPath());
        }
        for (String entry : entries) {
            if (entry.isEmpty()) continue;
            Path path = Paths.get(entry);
            if (Files.isDirectory(path)) {
                try (Stream<Path> files = Files.walk(path)) {
                    files.filter(p -> p.toString().endsWith(".class"))
                            .map(p -> path.relativize(p).toString().replace(java.io.File.separatorChar, '/'))
                            .forEach(n -> addClassName(names, n));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            } else if (Files.isRegularFile(path) && entry.endsWith(".jar") && !isLibraryJar(path)) {
                try (JarFile jar = new JarFile(path.toFile())) {
                    for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                        addClassName(names, en.nextElement().getName());
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        List<Class<?>> out = new ArrayList<>();
        for (String name : names) {
            try {
                out.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                LOGGER.debug("Skipping {}: {}", name, e.toString());
            }
        }
        return out;
    }

    /** Jars from the local Maven repository are libraries, not mods. */
    private static boolean isLibraryJar(Path jar) {
        return jar.toAbsolutePath().toString().replace(java.io.File.separatorChar, '/').contains("/.m2/repository/");
    }

    private static void addClassName(TreeSet<String> names, String path) {
        // Only classes under com/ are considered, minus com/mojang/ and com/google/, so a mod
        // class in any other package is never found; Forge finds @Mod classes from each mod file's
        // annotation scan, whatever the package.
        if (!path.startsWith("com/") || path.startsWith("com/mojang/") || path.startsWith("com/google/")
                || !path.endsWith(".class")
                || path.endsWith("module-info.class") || path.endsWith("package-info.class")) {
            return;
        }
        names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
    }

    /** A report of what was loaded: mods, subscribers, entries per registry, messages per channel. */
    public static String describe() {
        StringBuilder sb = new StringBuilder();
        for (LoadedMod m : MODS.values()) {
            sb.append("Mod ").append(m.modId()).append(" (").append(m.modClass().getName()).append(")\n");
            sb.append("  configs: ").append(ModLoadingContext.configs().size()).append('\n');
            for (ForgeRegistry<?> registry : RegistryManager.getRegistries()) {
                List<ResourceLocation> own = registry.getKeys().stream()
                        .filter(k -> k.getNamespace().equals(m.modId())).toList();
                if (!own.isEmpty()) {
                    sb.append("  ").append(registry.getRegistryName()).append(": ").append(own.size()).append(' ')
                            .append(own.stream().map(ResourceLocation::getPath).toList()).append('\n');
                }
            }
        }
        sb.append("Subscribers: ").append(SUBSCRIBERS.size()).append('\n');
        for (Subscriber s : SUBSCRIBERS) {
            sb.append("  ").append(s.bus()).append(' ').append(s.type().getName()).append('\n');
        }
        for (SimpleChannel channel : NetworkRegistry.channels().values()) {
            sb.append("Channel ").append(channel.getName()).append(": ").append(channel.registeredMessages().size())
                    .append(" messages\n");
            channel.registeredMessages().forEach((id, type) ->
                    sb.append("  ").append(id).append(' ').append(type.getSimpleName()).append('\n'));
        }
        sb.append("Loading events posted: ")
                .append(POSTED_EVENTS.keySet().stream().map(Class::getSimpleName).toList()).append('\n');
        return sb.toString();
    }
}
