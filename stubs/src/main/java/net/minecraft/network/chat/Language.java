// Host translation table (stands in for the game's locale Language): assets/<ns>/lang/en_us.json of every namespace known, read lazily with Gson; a missing key reads as the key.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Language {
    private Language() {}

    private static final Set<String> NAMESPACES = new LinkedHashSet<>(Set.of("minecraft", "baileys_enchantments"));
    private static final Map<String, String> EXTRA = new HashMap<>();
    private static Map<String, String> table;

    public static synchronized boolean has(String key) {
        return EXTRA.containsKey(key) || table().containsKey(key);
    }

    public static synchronized String get(String key) {
        String v = EXTRA.get(key);
        if (v != null) return v;
        return table().getOrDefault(key, key);
    }

    private static Map<String, String> table() {
        if (table != null) return table;
        Map<String, String> t = new HashMap<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = Language.class.getClassLoader();
        // Only en_us files of the namespaces listed above are read, while the game loads every
        // namespace and the selected language, so other keys read back unchanged here.
        for (String ns : NAMESPACES) {
            String path = "assets/" + ns + "/lang/en_us.json";
            try {
                Enumeration<URL> urls = cl.getResources(path);
                while (urls.hasMoreElements()) {
                    try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> e : json.entrySet()) t.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Cannot read " + path, e);
            }
        }
        table = t;
        return t;
    }
}
