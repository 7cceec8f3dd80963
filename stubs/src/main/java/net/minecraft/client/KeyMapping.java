// Stand-in for the game's KeyMapping: a named key binding with a held flag and a count of unconsumed presses.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private final String name;
    private final String category;
    private final int key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
        this.category = category;
        ALL.put(name, this);
    }

    /** Adds it to the client's key list (what the loader's RegisterKeyMappingsEvent does). */
    public static void register(KeyMapping mapping) {
        if (!REGISTERED.contains(mapping)) REGISTERED.add(mapping);
    }

    public static List<KeyMapping> registered() { return Collections.unmodifiableList(REGISTERED); }

    /** A press of a key: each mapping bound to it counts one click. */
    public static void click(int keyCode) {
        for (KeyMapping m : ALL.values()) if (m.key == keyCode) m.clickCount++;
    }

    /** Key down or up for every mapping bound to it. */
    public static void set(int keyCode, boolean down) {
        for (KeyMapping m : ALL.values()) if (m.key == keyCode) m.isDown = down;
    }

    /** consumeClick: true (and one click used) while presses are pending. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

}
