// Stand-in for the auth library's MinecraftProfileTexture: a profile texture's url and metadata (e.g. "model").
package com.mojang.authlib.minecraft;

import java.util.Map;

public class MinecraftProfileTexture {
    public enum Type { SKIN, CAPE, ELYTRA }

    private final String url;
    private final Map<String, String> metadata;

    public MinecraftProfileTexture(String url, Map<String, String> metadata) {
        this.url = url;
        this.metadata = metadata == null ? Map.of() : Map.copyOf(metadata);
    }

    /** The last path element of the url, as the texture's name. */
    public String getHash() {
        int slash = url.lastIndexOf('/');
        return slash < 0 ? url : url.substring(slash + 1);
    }

    public String getMetadata(String key) { return metadata.get(key); }
}
