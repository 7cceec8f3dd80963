// Stand-in for the game's AbstractSkeleton: an undead archer.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public abstract class AbstractSkeleton extends Monster implements RangedAttackMob {
    protected AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.25);
    }

    @Override
    public MobType m_6336_() { return MobType.f_21641_; }

    /** performRangedAttack: an arrow straight at the target's body. */
    @Override
    public void m_6504_(LivingEntity target, float power) {
        shootArrowAt(this, target, new Arrow(m_9236_(), this));
    }

    /** Aims the arrow from the shooter at the target's body at speed 1.6 and adds it to the level. */
    static void shootArrowAt(LivingEntity shooter, LivingEntity target, AbstractArrow arrow) {
        double dx = target.m_20185_() - shooter.m_20185_();
        double dy = target.m_20227_(0.3333) - arrow.m_20186_();
        double dz = target.m_20189_() - shooter.m_20189_();
        arrow.m_6686_(dx, dy, dz, 1.6F, 0.0F);
        shooter.m_9236_().m_7967_(arrow);
    }
}
