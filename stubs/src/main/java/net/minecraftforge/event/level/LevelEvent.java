// Stand-in for the loader's LevelEvent: a level is loaded, unloaded or saved.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class LevelEvent extends Event {
    private final Level level;

    public LevelEvent(Level level) { this.level = level; }

    public Level getLevel() { return level; }

    @Override public boolean isCancelable() { return false; }

    public static class Unload extends LevelEvent {
        public Unload(Level level) { super(level); }
    }
}
