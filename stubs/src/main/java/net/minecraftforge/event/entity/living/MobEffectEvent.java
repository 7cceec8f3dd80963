// Stand-in for the loader's MobEffectEvent: effect changes on a living entity; Applicable's DENY refuses an effect.
package net.minecraftforge.event.entity.living;

import javax.annotation.Nullable;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public abstract class MobEffectEvent extends LivingEvent {
    @Nullable protected final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity entity, @Nullable MobEffectInstance effectInstance) {
        super(entity);
        this.effectInstance = effectInstance;
    }

    @Nullable public MobEffectInstance getEffectInstance() { return effectInstance; }

    /** Asked before an effect is applied: DENY refuses it, ALLOW forces it, DEFAULT leaves it to the game. */
    public static class Applicable extends MobEffectEvent {
        public Applicable(LivingEntity entity, MobEffectInstance effectInstance) { super(entity, effectInstance); }

        @Override public MobEffectInstance getEffectInstance() { return super.getEffectInstance(); }
    }

    /** After an effect was added (oldEffectInstance is what it replaced, if any). */
    public static class Added extends MobEffectEvent {
        @Nullable private final MobEffectInstance oldEffectInstance;
        @Nullable private final Entity source;

        public Added(LivingEntity entity, @Nullable MobEffectInstance oldEffectInstance, MobEffectInstance newEffectInstance,
                     @Nullable Entity source) {
            super(entity, newEffectInstance);
            this.oldEffectInstance = oldEffectInstance;
            this.source = source;
        }
    }

    /** Before an effect is removed (e.g. milk); cancelable. */
    public static class Remove extends MobEffectEvent {
        private final MobEffect effect;

        public Remove(LivingEntity entity, MobEffect effect, @Nullable MobEffectInstance instance) {
            super(entity, instance);
            this.effect = effect;
        }

        @Override public boolean isCancelable() { return true; }
    }

    /** An effect ran out. */
    public static class Expired extends MobEffectEvent {
        public Expired(LivingEntity entity, MobEffectInstance instance) { super(entity, instance); }
    }
}
