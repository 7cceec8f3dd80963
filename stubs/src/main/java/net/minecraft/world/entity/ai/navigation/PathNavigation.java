// Stand-in for the game's PathNavigation: a straight-line "path" to a point or entity, walked by the move control.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Heads straight for the point, re-aimed at a followed entity each tick, and stops within 0.25
 * blocks. Unlike the game it builds no path, so every move request returns true.
 */
public class PathNavigation {
    protected final Mob f_26494_;
    @Nullable private Vec3 destination;
    @Nullable private Entity followed;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        this.destination = new Vec3(x, y, z);
        this.followed = null;
        this.speedModifier = speed;
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) {
        boolean ok = m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
        this.followed = entity;
        return ok;
    }

    public boolean m_26571_() { return destination == null; }

    public void m_26573_() {
        this.destination = null;
        this.followed = null;
    }

    public void m_7638_() {
        if (destination == null) return;
        if (followed != null) {
            if (followed.m_213877_()) {
                m_26573_();
                return;
            }
            destination = followed.m_20182_();
        }
        if (f_26494_.m_20238_(destination) < 0.25 * 0.25) {
            m_26573_();
            return;
        }
        f_26494_.m_21566_().m_6849_(destination.f_82479_, destination.f_82480_, destination.f_82481_, speedModifier);
    }
}
