// Stand-in for the game's SkinManager: answers skin requests from profile textures the host knows (no network).
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class SkinManager {
    @FunctionalInterface
    public interface SkinTextureCallback {
        void onSkinTextureAvailable(MinecraftProfileTexture.Type type, ResourceLocation location,
                                    MinecraftProfileTexture texture);
    }

    private final Map<String, MinecraftProfileTexture> skinsByName = new HashMap<>();
    private final List<GameProfile> requests = new ArrayList<>();

    /** Host: the skin the profile service would answer for a player name. */
    public void putSkin(String playerName, MinecraftProfileTexture texture) {
        skinsByName.put(playerName.toLowerCase(Locale.ROOT), texture);
    }

    public List<GameProfile> requests() { return Collections.unmodifiableList(requests); }

    /** Requests a profile's skin; the callback runs when the skin is known (at once here), never otherwise. */
    public void m_118817_(GameProfile profile, SkinTextureCallback callback, boolean requireSecure) {
        requests.add(profile);
        MinecraftProfileTexture texture = profile.getName() == null ? null
                : skinsByName.get(profile.getName().toLowerCase(Locale.ROOT));
        if (texture != null) {
            ResourceLocation location = new ResourceLocation("skins/" + texture.getHash().toLowerCase(Locale.ROOT)
                    .replaceAll("[^a-z0-9_.-]", "_"));
            callback.onSkinTextureAvailable(MinecraftProfileTexture.Type.SKIN, location, texture);
        }
    }
}
