/*
 * Resolves the skin texture and arm shape for a ShadowPlayer, caching one mutable Entry per UUID.
 * The first lookup fills the entry with the default skin and shape for that id. If the shadow has
 * a name, it also asks the skin manager for the profile's skin, and the callback later overwrites
 * that same entry. skin and slim both run the lookup, so they always read the same cached entry.
 */
package com.fendaza.enchantments.client;

import com.fendaza.enchantments.shadow.ShadowPlayer;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.ResourceLocation;

/** Skin lookup for the shadow player, cached per profile id. Until the profile's
 * skin is registered, the vanilla default skin and model shape for that id are
 * shown. */
public final class ShadowSkins {
    private ShadowSkins() {}

    private static final class Entry {
        ResourceLocation skin;
        boolean slim;
    }

    private static final Map<UUID, Entry> CACHE = new HashMap<>();

    private static Entry entry(ShadowPlayer shadow) {
        UUID id = shadow.profileId();
        String name = shadow.profileName();
        // without a profile id, derive a stable offline id from the name
        if (id == null) id = UUIDUtil.m_235879_(name.isEmpty() ? "Shadow" : name);
        Entry existing = CACHE.get(id);
        // Returning the cached entry means the skin request is sent at most once per id.
        if (existing != null) return existing;

        Entry entry = new Entry();
        entry.skin = DefaultPlayerSkin.m_118627_(id);
        entry.slim = "slim".equals(DefaultPlayerSkin.m_118629_(id));
        CACHE.put(id, entry);
        // No request is made when the name is empty, so such shadows keep the default skin for
        // their id.
        if (!name.isEmpty()) {
            // ask the skin manager for the profile's skin; the entry is updated when it arrives
            GameProfile profile = new GameProfile(id, name);
            Minecraft.m_91087_().m_91109_().m_118817_(profile, (type, location, texture) -> {
                if (type == MinecraftProfileTexture.Type.SKIN) {
                    entry.skin = location;
                    // Arm shape comes from the texture's model metadata. Any value other than
                    // "slim", including none, means wide.
                    entry.slim = "slim".equals(texture.getMetadata("model"));
                }
            }, false);
        }
        return entry;
    }

    public static ResourceLocation skin(ShadowPlayer shadow) {
        return entry(shadow).skin;
    }

    public static boolean slim(ShadowPlayer shadow) {
        return entry(shadow).slim;
    }
}
