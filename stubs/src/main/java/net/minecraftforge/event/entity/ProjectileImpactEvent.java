// Stand-in for the loader's ProjectileImpactEvent: a projectile hit something (cancelable: the hit is ignored).
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

public class ProjectileImpactEvent extends EntityEvent {
    private final HitResult ray;

    public ProjectileImpactEvent(Entity projectile, HitResult ray) {
        super(projectile);
        this.ray = ray;
    }

    public Entity getProjectile() { return getEntity(); }

    @Override public boolean isCancelable() { return true; }
}
