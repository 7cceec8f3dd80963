// Stand-in for the loader's LootModifierManager: reads the global loot modifiers from data/ and applies them to generated loot.
package net.minecraftforge.common.loot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegistryManager;

public final class LootModifierManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("LootModifierManager");
    private static final Map<ResourceLocation, IGlobalLootModifier> MODIFIERS = new LinkedHashMap<>();

    private LootModifierManager() {
    }

    /**
     * Reads every data/forge/loot_modifiers/global_loot_modifiers.json on the class path ("entries" in order,
     * "replace": true drops the ones read before), then each entry's data/NS/loot_modifiers/PATH.json, decoded by the
     * codec registered under its "type".
     */
    public static synchronized void load(ClassLoader loader) {
        MODIFIERS.clear();
        List<ResourceLocation> entries = new ArrayList<>();
        // Reads only class path resources, so data packs play no part, while the loader reads
        // these files through the server's resource manager on each data reload.
        for (JsonObject list : readAll(loader, "data/forge/loot_modifiers/global_loot_modifiers.json")) {
            if (list.has("replace") && list.get("replace").getAsBoolean()) entries.clear();
            for (JsonElement e : list.getAsJsonArray("entries")) {
                ResourceLocation id = new ResourceLocation(e.getAsString());
                // A repeated id keeps the place where it was first listed, while the loader's
                // manager removes and re-adds it, moving it to the position of its latest listing.
                if (!entries.contains(id)) entries.add(id);
            }
        }
        ForgeRegistry<Codec<? extends IGlobalLootModifier>> serializers =
                RegistryManager.getRegistry(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
        for (ResourceLocation id : entries) {
            String path = "data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json";
            List<JsonObject> found = readAll(loader, path);
            if (found.isEmpty()) {
                LOGGER.warn("Loot modifier {} listed but {} is missing", id, path);
                continue;
            }
            JsonObject json = found.get(found.size() - 1);
            ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
            Codec<? extends IGlobalLootModifier> codec = serializers.getValue(type);
            if (codec == null) {
                LOGGER.warn("Loot modifier {} has unknown type {}", id, type);
                continue;
            }
            codec.decode(json).resultOrPartial(err -> LOGGER.warn("Loot modifier {}: {}", id, err))
                    .ifPresent(m -> MODIFIERS.put(id, m));
        }
    }

    private static List<JsonObject> readAll(ClassLoader loader, String path) {
        List<JsonObject> out = new ArrayList<>();
        try {
            for (Enumeration<URL> urls = loader.getResources(path); urls.hasMoreElements(); ) {
                try (InputStream in = urls.nextElement().openStream()) {
                    out.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    /** Host: adds a modifier directly (as if read from data). */
    public static synchronized void add(ResourceLocation id, IGlobalLootModifier modifier) {
        MODIFIERS.put(id, modifier);
    }

    public static synchronized Map<ResourceLocation, IGlobalLootModifier> getAllLootMods() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(MODIFIERS));
    }

    /** Runs every modifier over loot generated for the context's table, in load order. */
    public static ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        ObjectArrayList<ItemStack> loot = generatedLoot;
        for (IGlobalLootModifier m : getAllLootMods().values()) loot = m.apply(loot, context);
        return loot;
    }
}
