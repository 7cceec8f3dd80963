// Stand-in for the loader's EntityJoinLevelEvent: an entity is about to be added to a level (cancelable).
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EntityJoinLevelEvent extends EntityEvent {
    private final Level level;

    public EntityJoinLevelEvent(Entity entity, Level level, boolean loadedFromDisk) {
        super(entity);
        this.level = level;
    }

    public EntityJoinLevelEvent(Entity entity, Level level) { this(entity, level, false); }

    public Level getLevel() { return level; }

    @Override public boolean isCancelable() { return true; }
}
