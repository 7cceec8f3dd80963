// Stand-in for the game's MobEffect: a status effect kind with its category (harmful, beneficial, neutral).
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

public class MobEffect {
    private final MobEffectCategory category;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
    }

    /** getCategory */
    public MobEffectCategory m_19483_() { return category; }

    /** addAttributeModifiers: effects here change no attributes. */
    public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) { }

    /** removeAttributeModifiers */
    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) { }
}
