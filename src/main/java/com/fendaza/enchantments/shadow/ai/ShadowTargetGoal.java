package com.fendaza.enchantments.shadow.ai;

import com.fendaza.enchantments.shadow.ShadowAi;
import com.fendaza.enchantments.shadow.ShadowData;
import com.fendaza.enchantments.shadow.SoldierLevels;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Chooses a shadow's target through {@link ShadowTargeting}, re-reading the
 * field more often the more intelligent the shadow is.
 */
public class ShadowTargetGoal extends Goal {

    /**
     * Ticks between re-reads of the field, by intelligence: 10 minus twice the
     * tier, never less than 2.
     */
    private static int intervalFor(int intelligence) {
        return Math.max(2, 10
                - intelligence * 2);
    }

    private final Mob mob;
    private int timer;

    public ShadowTargetGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        return ShadowData.owner(mob) != null;
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    /**
     * Re-chooses the target every {@link #intervalFor(int)} ticks.
     */
    @Override
    public void m_8037_() {
        int intelligence = SoldierLevels.intelligenceOf(mob);
        if (++timer < intervalFor(intelligence)) {
            return;
        }
        timer = 0;

        Player owner = ShadowData.owner(mob);
        if (owner == null) {
            return;
        }

        LivingEntity current = mob.m_5448_();
        LivingEntity next = ShadowTargeting.choose(mob, owner, current, intelligence);
        if (next != current) {
            ShadowAi.setTarget(mob, next);
        }
    }
}
