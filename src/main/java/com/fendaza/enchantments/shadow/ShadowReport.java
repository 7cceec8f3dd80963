/*
 * On server start it makes sure the config folder exists, hands the parsed overrides file to the
 * classifier, then writes a JSON report classifying every living entity type in the registry. On
 * server stop it rewrites the report from the same registry plus whatever observations have
 * accumulated, without rereading overrides. Any IOException is logged as a warning and never
 * escapes the event handler.
 */
package com.fendaza.enchantments.shadow;

import com.fendaza.enchantments.BaileysEnchantments;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The decisions, written down where they can be read.
 *
 * <p>Lists what the formula decided for every living entity type in the registry,
 * and reads the overrides that pin a cost.
 *
 * <h3>shadow_overrides.json</h3>
 * Pin the slot cost of any entity type. Keys starting with {@code _} are ignored,
 * which is where the notes live. An annotated file is created if none exists.
 *
 * <h3>shadow_report.json</h3>
 * Written when the server starts and again when it stops; overwritten every time.
 */
@Mod.EventBusSubscriber(modid = "baileys_enchantments")
public final class ShadowReport {

    private ShadowReport() {}

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * Both files live here, and every writer below opens its file in this folder, so the folder
     * must already exist.
     */
    private static Path dir() { return FMLPaths.CONFIGDIR.get().resolve("baileys_enchantments"); }


    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        try {
            // Files.newBufferedWriter does not create parent folders, so this has to run before
            // either file is written.
            Files.createDirectories(dir());
            // If loadOverrides throws, for example because the sample file cannot be written, the
            // classifier is given no overrides and no report is written at startup.
            ShadowClassifier.setConfiguredOverrides(loadOverrides());
            writeReport(event.getServer());
        } catch (IOException e) {
            BaileysEnchantments.LOGGER.warn("Shadow report could not be written: {}", e.toString());
        }
    }

    /** Written again on shutdown, so observations gathered while running are included. */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        try { writeReport(event.getServer()); }
        catch (IOException e) { BaileysEnchantments.LOGGER.warn("Shadow report could not be rewritten: {}", e.toString()); }
    }

    // ---- reading the overrides --------------------------------------------

    private static Map<ResourceLocation, Integer> loadOverrides() throws IOException {
        // A missing file is the only case that writes anything here. A file that exists is only
        // read.
        Path file = dir().resolve("shadow_overrides.json");
        Map<ResourceLocation, Integer> out = new HashMap<>();

        if (!Files.exists(file)) {
            // Leave an empty, annotated file behind, so the feature can be found.
            JsonObject example = new JsonObject();
            example.addProperty("_about", "Pin the slot cost of any entity type. "
                    + "Keys starting with _ are ignored. Costs are clamped to 1..30. "
                    + "See shadow_report.json for what the formula decided.");
            example.addProperty("_example", "\"somemod:big_boss\": 9");
            try (Writer w = Files.newBufferedWriter(file)) {
                GSON.toJson(example, w);
            }
            // The sample holds only underscore keys, so returning empty gives the same result as
            // reading it back.
            return out;
        }

        try (Reader r = Files.newBufferedReader(file)) {
            JsonElement root = JsonParser.parseReader(r);
            // A top-level array or bare value yields no overrides and logs no warning.
            if (!root.isJsonObject()) return out;
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
                if (entry.getKey().startsWith("_")) continue;          // _example, _about
                // A key that is not a valid id comes back as null, and is then skipped with a
                // warning.
                ResourceLocation id = ResourceLocation.m_135820_(entry.getKey());
                if (id == null || !entry.getValue().isJsonPrimitive()) {
                    BaileysEnchantments.LOGGER.warn("shadow_overrides.json: ignoring '{}'", entry.getKey());
                    continue;
                }
                try {
                    // Values are stored unclamped here. A JSON string like "9" also parses, 9.7
                    // becomes 9, and true or "abc" throws and is reported below.
                    out.put(id, entry.getValue().getAsInt());
                } catch (RuntimeException e) {
                    BaileysEnchantments.LOGGER.warn("shadow_overrides.json: '{}' is not a number", entry.getKey());
                }
            }
        } catch (RuntimeException e) {
            // Malformed JSON fails inside parseReader before the loop starts, so a syntax error
            // leaves the map empty rather than partly filled.
            BaileysEnchantments.LOGGER.warn("shadow_overrides.json could not be parsed: {}", e.toString());
        }
        return out;
    }

    // ---- writing the report -------------------------------------------------

    private static void writeReport(MinecraftServer server) throws IOException {
        // Observations are looked up per type further down, only for entries that are written.
        ShadowObservations seen = ShadowObservations.get(server);
        List<ShadowClassifier.Classification> rows = new ArrayList<>();
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
            ShadowClassifier.Classification c = ShadowClassifier.classify(type);
            // Types classified as not living are left out, so _living_types counts only the rows
            // kept.
            if (c.role() == ShadowClassifier.Role.NOT_LIVING) continue;
            rows.add(c);
        }

        // Costliest first — the entries a player will most want to look at.
        rows.sort(Comparator.comparingInt(ShadowClassifier.Classification::slots).reversed()
                .thenComparing(c -> c.id().toString()));

        JsonObject root = new JsonObject();
        root.addProperty("_observation", "An 'observed' block means this mob has been watched "
                + "doing something the formula cannot read — applying effects, or hitting harder "
                + "than it declares. Those raise its cost. Disagree? Pin the number in shadow_overrides.json.");
        root.addProperty("_about", "Base-value classification of every living entity type loaded. "
                + "At kill time the actual entity's health, damage and armour are used instead, "
                + "so a scaled or geared instance may cost more than listed here. "
                + "Pin a cost in shadow_overrides.json.");
        root.addProperty("_formula", "threat = health / (1 - 0.04 * min(armor, 20)) * (1 + damage / 4); "
                + "slots = max(1, round(log2(threat / 30)) + 1)");
        root.addProperty("_army_slots_at_level_1", ShadowBalance.BASE_ARMY_SLOTS);
        root.addProperty("_army_slots_at_max_level", ShadowBalance.MAX_ARMY_SLOTS);
        root.addProperty("_living_types", rows.size());

        JsonObject entries = new JsonObject();
        for (ShadowClassifier.Classification c : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("slots", c.slots());
            o.addProperty("tier", c.tier().label());
            o.addProperty("role", c.role().label);
            o.addProperty("raisable", c.raisable());
            o.addProperty("health", round(c.health()));
            o.addProperty("damage", round(c.damage()));
            o.addProperty("armor", round(c.armor()));
            o.addProperty("threat", round(c.threat()));
            o.addProperty("decided_by", c.decidedBy());

            // What has been observed of this type while the server ran.
            EntityType<?> t = ForgeRegistries.ENTITY_TYPES.getValue(c.id());
            if (t != null) {
                ShadowObservations.Record record = seen.of(t);
                // The observed block appears only when something was seen, and extra_slots only
                // when effects were recorded.
                if (!record.effects.isEmpty() || record.maxDamage > 0) {
                    JsonObject obs = new JsonObject();
                    if (record.maxDamage > 0) obs.addProperty("hardest_hit_seen", round(record.maxDamage));
                    if (!record.effects.isEmpty()) {
                        JsonArray effects = new JsonArray();
                        // Sorting keeps the effect list in the same order on every write, whatever
                        // order the set holds it in.
                        record.effects.stream().sorted().forEach(effects::add);
                        obs.add("effects_applied", effects);
                        obs.addProperty("extra_slots", seen.extraSlots(t));
                    }
                    o.add("observed", obs);
                }
            }
            entries.add(c.id().toString(), o);
        }
        root.add("types", entries);

        // Opening with the default options truncates any earlier report, so each write replaces it
        // completely.
        try (Writer w = Files.newBufferedWriter(dir().resolve("shadow_report.json"))) {
            GSON.toJson(root, w);
        }

        BaileysEnchantments.LOGGER.info("Shadow report: classified {} living entity types", rows.size());
    }

    /**
     * Keeps one decimal place: 12.345 becomes 123.45, rounds to 123, and gives 12.3.
     */
    private static double round(double v) { return Math.round(v * 10) / 10.0; }
}
