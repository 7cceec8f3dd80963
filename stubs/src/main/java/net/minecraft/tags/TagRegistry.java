// Host tag store (no game counterpart): TagRegistry.contains(tag, id) answers membership from data/<ns>/tags/<kind>/<path>.json on the classpath plus host-defined vanilla tags (add(tag, ids...) adds more).
package net.minecraft.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public final class TagRegistry {
    private TagRegistry() {}

    /** Entries per (registry, tag): element ids and "#ns:path" references to other tags of the same registry. */
    private static final Map<String, List<String>> ENTRIES = new HashMap<>();
    private static final Map<String, Set<ResourceLocation>> RESOLVED = new HashMap<>();
    private static final Set<String> LOADED = new HashSet<>();

    static {
        String[] woods = {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry"};
        for (String w : woods) {
            builtin("block", "minecraft:logs", w + "_log", w + "_wood", "stripped_" + w + "_log", "stripped_" + w + "_wood");
        }
        builtin("block", "minecraft:logs", "crimson_stem", "warped_stem", "crimson_hyphae", "warped_hyphae",
                "stripped_crimson_stem", "stripped_warped_stem", "stripped_crimson_hyphae", "stripped_warped_hyphae");
        builtin("block", "minecraft:air", "air", "cave_air", "void_air");
        builtin("block", "minecraft:replaceable", "#minecraft:air", "water", "lava", "grass", "fern", "dead_bush",
                "seagrass", "tall_seagrass", "fire", "soul_fire", "snow", "vine", "glow_lichen", "light", "tall_grass",
                "large_fern", "structure_void", "void_air", "crimson_roots", "warped_roots", "nether_sprouts", "hanging_roots");
        builtin("block", "minecraft:enchantment_power_transmitter", "#minecraft:replaceable");
        for (String ore : new String[]{"coal", "iron", "copper", "gold", "redstone", "lapis", "diamond", "emerald"}) {
            builtin("block", "forge:ores", ore + "_ore", "deepslate_" + ore + "_ore");
        }
        builtin("block", "forge:ores", "nether_gold_ore", "nether_quartz_ore", "ancient_debris");
        // Much shorter than the game's pickaxe tag, which also holds blocks such as cobblestone; a
        // block left out here is in the tag only if a classpath file or add puts it there.
        builtin("block", "minecraft:mineable/pickaxe", "stone", "magma_block", "redstone_block", "#forge:ores");
        builtin("block", "minecraft:mineable/axe", "#minecraft:logs");
        builtin("fluid", "minecraft:lava", "lava", "flowing_lava");
        builtin("fluid", "minecraft:water", "water", "flowing_water");
        builtin("damage_type", "minecraft:is_fire", "in_fire", "on_fire", "lava", "hot_floor", "fireball", "unattributed_fireball");
        builtin("damage_type", "minecraft:bypasses_invulnerability", "out_of_world", "fell_out_of_world", "generic_kill");
        builtin("damage_type", "minecraft:bypasses_effects", "starve");
        builtin("damage_type", "minecraft:is_freezing", "freeze");
        builtin("damage_type", "minecraft:is_fall", "fall", "stalagmite");
        builtin("damage_type", "minecraft:bypasses_armor", "magic", "indirect_magic", "wither", "fall", "drown", "starve",
                "in_wall", "cramming", "fly_into_wall", "out_of_world", "generic_kill", "sonic_boom", "freeze",
                "dragon_breath", "stalagmite");
        builtin("damage_type", "minecraft:bypasses_resistance", "out_of_world", "generic_kill");
        builtin("damage_type", "minecraft:bypasses_enchantments", "sonic_boom");
    }

    private static void builtin(String registry, String tag, String... ids) {
        List<String> list = ENTRIES.computeIfAbsent(registry + " " + new ResourceLocation(tag), k -> new ArrayList<>());
        for (String id : ids) list.add(id.startsWith("#") ? "#" + new ResourceLocation(id.substring(1)) : new ResourceLocation(id).toString());
    }

    /** Whether the element id is in the tag. */
    public static boolean contains(TagKey<?> tag, ResourceLocation id) {
        return id != null && members(tag).contains(id);
    }

    /** All element ids in the tag (references resolved). */
    public static synchronized Set<ResourceLocation> members(TagKey<?> tag) {
        return resolve(tag.registry().location().getPath(), tag.location(), new HashSet<>());
    }

    /** Host/tests: put more ids (or "#tag" references) into a tag. */
    public static synchronized void add(TagKey<?> tag, ResourceLocation... ids) {
        String key = tag.registry().location().getPath() + " " + tag.location();
        load(tag.registry().location().getPath(), tag.location());
        List<String> list = ENTRIES.computeIfAbsent(key, k -> new ArrayList<>());
        for (ResourceLocation id : ids) list.add(id.toString());
        RESOLVED.clear();
    }

    private static Set<ResourceLocation> resolve(String registry, ResourceLocation tag, Set<String> visiting) {
        String key = registry + " " + tag;
        Set<ResourceLocation> done = RESOLVED.get(key);
        if (done != null) return done;
        if (!visiting.add(key)) return Collections.emptySet();
        load(registry, tag);
        Set<ResourceLocation> out = new LinkedHashSet<>();
        for (String e : ENTRIES.getOrDefault(key, List.of())) {
            // A reference to a tag with no entries adds nothing, while in the game a missing
            // required tag reference makes the referring tag fail to load.
            if (e.startsWith("#")) out.addAll(resolve(registry, new ResourceLocation(e.substring(1)), visiting));
            else out.add(new ResourceLocation(e));
        }
        Set<ResourceLocation> result = Collections.unmodifiableSet(out);
        RESOLVED.put(key, result);
        return result;
    }

    private static String folder(String registry) {
        return switch (registry) {
            case "block", "item", "entity_type", "fluid", "game_event" -> registry + "s";
            default -> registry;
        };
    }

    /** Reads every data/<ns>/tags/<kind>/<path>.json on the classpath once; "replace": true drops what came before. */
    private static void load(String registry, ResourceLocation tag) {
        String key = registry + " " + tag;
        if (!LOADED.add(key)) return;
        String path = "data/" + tag.getNamespace() + "/tags/" + folder(registry) + "/" + tag.getPath() + ".json";
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = TagRegistry.class.getClassLoader();
            Enumeration<URL> urls = cl.getResources(path);
            while (urls.hasMoreElements()) {
                try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                    List<String> list = ENTRIES.computeIfAbsent(key, k -> new ArrayList<>());
                    if (json.has("replace") && json.get("replace").getAsBoolean()) list.clear();
                    JsonArray values = json.has("values") ? json.getAsJsonArray("values") : new JsonArray();
                    for (JsonElement v : values) {
                        // The required flag is not read and no id is checked against a registry,
                        // unlike the game, where an unknown required entry fails the tag.
                        String s = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
                        list.add(s.startsWith("#") ? "#" + new ResourceLocation(s.substring(1)) : new ResourceLocation(s).toString());
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // One unreadable or malformed file stops the lookup with an exception, whereas the
            // game logs such a file and goes on loading its other tags.
            throw new IllegalStateException("Cannot read tag " + path, e);
        }
    }
}
