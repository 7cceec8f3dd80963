// Stand-in for the game's DefaultPlayerSkin: the built-in skin and arm shape picked from a profile id.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final ResourceLocation STEVE = new ResourceLocation("textures/entity/player/wide/steve.png");
    private static final ResourceLocation ALEX = new ResourceLocation("textures/entity/player/slim/alex.png");

    private static boolean slim(UUID id) {
        return (id.hashCode() & 1) == 1;
    }

    /** The default skin for an id. */
    public static ResourceLocation m_118627_(UUID id) {
        return slim(id) ? ALEX : STEVE;
    }

    /** The default arm shape for an id: "slim" or "default". */
    public static String m_118629_(UUID id) {
        return slim(id) ? "slim" : "default";
    }
}
