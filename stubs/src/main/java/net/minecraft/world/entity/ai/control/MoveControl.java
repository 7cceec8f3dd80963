// Stand-in for the game's MoveControl: walks the mob straight toward a wanted position at its speed.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Sets the mob's position a step closer each tick, unlike the game, which sets forward speed,
 * turns at most 90 degrees a tick and lets physics move the mob.
 */
public class MoveControl {
    protected final Mob f_24974_;
    protected double f_24975_;
    protected double f_24976_;
    protected double f_24977_;
    protected double f_24978_;
    private boolean hasWanted;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    public void m_6849_(double x, double y, double z, double speed) {
        this.f_24975_ = x;
        this.f_24976_ = y;
        this.f_24977_ = z;
        this.f_24978_ = speed;
        this.hasWanted = true;
    }

    /** One step of length speed x movement-speed attribute toward the wanted position (no physics). */
    public void m_8126_() {
        if (!hasWanted) return;
        double dx = f_24975_ - f_24974_.m_20185_();
        double dy = f_24976_ - f_24974_.m_20186_();
        double dz = f_24977_ - f_24974_.m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double step = f_24978_ * f_24974_.m_21133_(Attributes.f_22279_);
        if (dist <= step || dist < 1.0E-4) {
            f_24974_.m_6034_(f_24975_, f_24976_, f_24977_);
            hasWanted = false;
        } else {
            f_24974_.m_6034_(f_24974_.m_20185_() + dx / dist * step, f_24974_.m_20186_() + dy / dist * step,
                    f_24974_.m_20189_() + dz / dist * step);
        }
        if (dx * dx + dz * dz > 1.0E-6) {
            f_24974_.m_146922_((float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F);
        }
    }
}
