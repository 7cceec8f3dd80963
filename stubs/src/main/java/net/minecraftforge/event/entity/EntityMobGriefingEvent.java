// Stand-in for the loader's EntityMobGriefingEvent: may this entity grief? DENY/ALLOW override the mobGriefing rule.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

public class EntityMobGriefingEvent extends EntityEvent {
    public EntityMobGriefingEvent(Entity entity) { super(entity); }
}
