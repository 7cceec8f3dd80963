package com.fendaza.enchantments.shadow;

import com.fendaza.enchantments.shadow.ai.ShadowAttackGoal;
import com.fendaza.enchantments.shadow.ai.ShadowFollowGoal;
import com.fendaza.enchantments.shadow.ai.ShadowRetreatGoal;
import com.fendaza.enchantments.shadow.ai.ShadowTargetGoal;
import com.fendaza.enchantments.shadow.ai.ShadowWanderGoal;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.TridentItem;

/**
 * The AI shadow soldiers run on: their vanilla goals and brain behaviours are stripped and
 * replaced with the army goals, and the mob's body is set up for soldier duty.
 */
public final class ShadowAi {

    private ShadowAi() {
    }

    /** Replace the mob's vanilla goals/targeting with the army AI and switch it to soldier mode. */
    public static void install(Mob mob) {
        if (mob instanceof ShadowDragon) {
            mob.m_6274_().m_147343_();
            body(mob);
            return;
        }

        // Drop every vanilla goal and brain behaviour so the stock defaults don't fight the army AI.
        mob.f_21345_.m_262460_(g -> true);
        mob.f_21346_.m_262460_(g -> true);
        mob.m_6274_().m_147343_();
        setTarget(mob, null);

        int p = 0;
        mob.f_21345_.m_25352_(p++, new ShadowRetreatGoal(mob));
        if (shouldShoot(mob)) {
            mob.f_21345_.m_25352_(p++, rangedGoal(mob));
        }
        mob.f_21345_.m_25352_(p++, new ShadowAttackGoal(mob));
        mob.f_21345_.m_25352_(p++, new ShadowFollowGoal(mob));
        mob.f_21345_.m_25352_(p++, new ShadowWanderGoal(mob));
        mob.f_21345_.m_25352_(p, new RandomLookAroundGoal(mob));

        mob.f_21346_.m_25352_(0, new ShadowTargetGoal(mob));

        body(mob);
    }

    /** Point the soldier at a target, both for its AI and for the vanilla brain. */
    public static void setTarget(Mob mob, @Nullable LivingEntity target) {
        mob.m_6710_(target);
        if (target != null) {
            mob.m_6274_().m_21879_(MemoryModuleType.f_26372_, target);
        } else {
            mob.m_6274_().m_21936_(MemoryModuleType.f_26372_);
        }
    }

    // --- the stock goals this army runs under ---

    /**
     * A ranged mob holding a projectile weapon or trident, or an empty-handed one that is neither
     * a skeleton nor a drowned.
     */
    private static boolean shouldShoot(Mob mob) {
        if (!(mob instanceof RangedAttackMob)) {
            return false;
        }
        ItemStack weapon = mob.m_21205_();
        if (weapon.m_41720_() instanceof ProjectileWeaponItem || weapon.m_41720_() instanceof TridentItem) {
            return true;
        }
        // Skeletons and drowned only shoot with a weapon in hand.
        if (mob instanceof AbstractSkeleton || mob instanceof Drowned) return false;
        return weapon.m_41619_();
    }

    /** The stock ranged goal: speed 1.1, 40 ticks between shots, 14 blocks of range. */
    private static RangedAttackGoal rangedGoal(Mob mob) {
        RangedAttackMob shooter = (RangedAttackMob) mob;
        return new RangedAttackGoal(shooter, 1.1, 40, 14.0f);
    }

    /** Everything else a soldier is: persistent, no loot pickup, on the shadow team, no reinforcements, no zombification. */
    private static void body(Mob mob) {
        mob.m_21530_();
        mob.m_21553_(false);
        ShadowTeam.join(mob);
        // Chain reinforcements would summon raw zombies.
        AttributeInstance reinforcements = mob.m_21051_(Attributes.f_22287_);
        if (reinforcements != null) {
            reinforcements.m_22100_(0.0);
        }
        if (mob instanceof AbstractPiglin piglin) {
            piglin.m_34670_(true);
        }
        if (mob instanceof Hoglin hoglin) {
            hoglin.m_34564_(true);
        }
    }
}
