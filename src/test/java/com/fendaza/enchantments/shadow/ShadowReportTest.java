/*
 * Tests the two JSON files kept under config/baileys_enchantments. shadow_overrides.json carries
 * an "_about" note and pins slot costs by entity type. shadow_report.json has a "types" object
 * giving each living type's slots, what decided them, its role and damage observed in play. One
 * test reads both files after a default start. The other writes a pin before starting its own
 * server, checks that a remnant honours it, and reads the report rewritten at stop.
 */
package com.fendaza.enchantments.shadow;

import static com.fendaza.enchantments.shadow.ShadowFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fendaza.enchantments.TestWorld;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

/** A10: the overrides are read and the report written at start, and the report again at stop. */
class ShadowReportTest {

    /**
     * The file is read anew on each call, so the stop test sees the report as rewritten at
     * shutdown.
     */
    private static JsonObject types(Path dir) throws IOException {
        return JsonParser.parseString(Files.readString(dir.resolve("shadow_report.json"))).getAsJsonObject()
                .getAsJsonObject("types");
    }

    @Test
    void serverStartWritesTheAnnotatedOverridesAndTheReportOfEveryLivingType() throws IOException {
        TestWorld w = TestWorld.create();
        Path dir = w.server.workDir().resolve("config/baileys_enchantments");
        assertTrue(Files.readString(dir.resolve("shadow_overrides.json")).contains("\"_about\""));
        JsonObject types = types(dir);
        JsonObject zombie = types.getAsJsonObject("minecraft:zombie");
        assertEquals(1, zombie.get("slots").getAsInt());
        // decided_by names the source of a cost: the formula for a zombie, a built-in override for
        // the ender dragon, and the overrides file for a pinned type.
        assertEquals("formula", zombie.get("decided_by").getAsString());
        JsonObject dragon = types.getAsJsonObject("minecraft:ender_dragon");
        assertEquals(10, dragon.get("slots").getAsInt());
        assertEquals("built-in override", dragon.get("decided_by").getAsString());
        assertEquals("melee", types.getAsJsonObject("baileys_enchantments:shadow_player").get("role").getAsString());
        assertEquals("dragon — own entity", types.getAsJsonObject("baileys_enchantments:shadow_dragon").get("role").getAsString());
        // Arrows and remnants are entities but not living, so neither is listed.
        assertFalse(types.has("minecraft:arrow"), "not living");
        assertFalse(types.has("baileys_enchantments:shadow_remnant"), "not living");
    }

    @Test
    void pinnedCostsAreUsedAndTheStopReportCarriesWhatWasObserved() throws IOException {
        Path root = Files.createTempDirectory("server");
        Path dir = Files.createDirectories(root.resolve("config/baileys_enchantments"));
        // The pin is written before the server starts, in a new temp root, next to a "_note" key.
        Files.writeString(dir.resolve("shadow_overrides.json"), "{\"_note\": \"x\", \"minecraft:zombie\": 6}");
        MinecraftServer server = StandInLauncher.startServer(root);
        ServerPlayer player = StandInLauncher.joinPlayer(server, "Dev");
        JsonObject zombie = types(dir).getAsJsonObject("minecraft:zombie");
        assertEquals(6, zombie.get("slots").getAsInt());
        assertEquals("shadow_overrides.json", zombie.get("decided_by").getAsString());

        player.m_21008_(InteractionHand.MAIN_HAND, requiem());
        Zombie z = EntityType.ZOMBIE.m_20615_(server.m_129783_());
        server.m_129783_().m_7967_(z);
        kill(player, player.m_21205_(), z);
        ShadowRemnant r = (ShadowRemnant) server.m_129783_().entities().stream()
                .filter(e -> e instanceof ShadowRemnant).findFirst().orElseThrow();
        // The remnant costs the pinned 6, not the formula's 1.
        assertEquals(6, r.slots(), "the pin wins over the formula");

        Zombie brute = EntityType.ZOMBIE.m_20615_(server.m_129783_());
        server.m_129783_().m_7967_(brute);
        // A zombie with 9.0 set on that attribute hits the player. Stopping the server rewrites
        // the report, whose observed hardest hit for zombies is then 9.0.
        brute.m_21051_(Attributes.f_22281_).m_22100_(9.0);
        brute.m_7327_(player);
        server.stop();
        assertEquals(9.0, types(dir).getAsJsonObject("minecraft:zombie").getAsJsonObject("observed")
                .get("hardest_hit_seen").getAsDouble());
    }
}
