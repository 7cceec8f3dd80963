// Stand-in for the loader's LivingChangeTargetEvent: a mob picks a new target (mutable); cancelling keeps the old one.
package net.minecraftforge.event.entity.living;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;

public class LivingChangeTargetEvent extends LivingEvent {
    public enum LivingTargetType { MOB_TARGET, BEHAVIOR_TARGET }

    @Nullable private final LivingEntity originalTarget;
    @Nullable private LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, @Nullable LivingEntity originalTarget, LivingTargetType targetType) {
        super(entity);
        this.originalTarget = originalTarget;
        this.newTarget = originalTarget;
    }

    @Nullable public LivingEntity getNewTarget() { return newTarget; }

    @Override public boolean isCancelable() { return true; }
}
