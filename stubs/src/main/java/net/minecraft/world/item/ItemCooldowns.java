// Stand-in for the game's ItemCooldowns: per-item cooldowns counted in the owner's ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private record Cooldown(int start, int end) { }

    private final Map<Item, Cooldown> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean m_41519_(Item item) { return m_41521_(item, 0.0F) > 0.0F; }

    public float m_41521_(Item item, float partialTick) {
        Cooldown cooldown = cooldowns.get(item);
        if (cooldown == null) return 0.0F;
        float total = cooldown.end - cooldown.start;
        float left = cooldown.end - (tickCount + partialTick);
        return Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void m_41518_() {
        tickCount++;
        cooldowns.values().removeIf(c -> c.end <= tickCount);
    }

    public void m_41524_(Item item, int ticks) {
        // The game's server copy also sends the new cooldown to the player's client here.
        cooldowns.put(item, new Cooldown(tickCount, tickCount + ticks));
    }
}
