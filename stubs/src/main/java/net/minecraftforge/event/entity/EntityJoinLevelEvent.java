// Stand-in for the loader's EntityJoinLevelEvent: an entity is about to be added to a level (cancelable).
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EntityJoinLevelEvent extends EntityEvent {
    private final Level level;
    private final boolean loadedFromDisk;

    public EntityJoinLevelEvent(Entity entity, Level level, boolean loadedFromDisk) {
        super(entity);
        this.level = level;
        this.loadedFromDisk = loadedFromDisk;
    }

    public EntityJoinLevelEvent(Entity entity, Level level) { this(entity, level, false); }

    public Level getLevel() { return level; }

    /** True when the entity comes back with its chunk, not newly spawned. */
    public boolean loadedFromDisk() { return loadedFromDisk; }

    @Override public boolean isCancelable() { return true; }
}
