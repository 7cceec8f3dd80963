// Stand-in for the loader's VanillaGameEvent: a game event (step, block break...) at a position, with its cause; cancelling stops listeners hearing it.
package net.minecraftforge.event;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Event;

public class VanillaGameEvent extends Event {
    private final Level level;
    private final Vec3 position;
    private final GameEvent.Context context;

    public VanillaGameEvent(Level level, GameEvent vanillaEvent, Vec3 position, GameEvent.Context context) {
        this.level = level;
        this.position = position;
        this.context = context;
    }

    public Level getLevel() { return level; }
    public Vec3 getEventPosition() { return position; }
    @Nullable public Entity getCause() { return context.f_223711_(); }

    @Override public boolean isCancelable() { return true; }
}
