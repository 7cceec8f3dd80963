package com.fendaza.enchantments.shadow.ai;

import com.fendaza.enchantments.shadow.ShadowBalance;
import com.fendaza.enchantments.shadow.ShadowClassifier;
import com.fendaza.enchantments.shadow.ShadowData;
import com.fendaza.enchantments.shadow.ShadowStance;
import com.fendaza.enchantments.shadow.ShadowStances;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Target picking. Passive stance picks nothing; aggressive stance also
 * fights the nearest valid hostile within 12 blocks of the owner. A player
 * who recently hurt the owner always wins.
 *
 * Tactical mode (intelligence >= 2): prefer the threat to the owner with the
 * highest classifier score, ties -> nearest. Threats are looked for within
 * 24 blocks of the owner.
 */
public final class ShadowTargeting {

    private static final double SCAN_RADIUS = 24.0;
    private static final double AGGRESSIVE_RADIUS = 12.0;
    private static final double GIVE_UP_RADIUS = 40.0;

    private ShadowTargeting() {}

    @Nullable
    public static LivingEntity choose(Mob mob, Player owner, @Nullable LivingEntity current, int intelligence) {
        ShadowStance stance = ShadowStances.get(owner.m_20148_());
        if (stance == ShadowStance.PASSIVE) return null;

        if (current != null && !valid(mob, current, owner)) current = null;

        LivingEntity playerAttacker = recentPlayerAttacker(mob, owner);
        if (playerAttacker != null) return playerAttacker;

        if (current != null) return current;

        LivingEntity next = ownerVictim(mob, owner);

        if (next == null) {
            next = intelligence >= 2 ? worstThreat(mob, owner) : nearestThreat(mob, owner);
        }

        if (next == null && stance == ShadowStance.AGGRESSIVE) {
            next = nearestHostile(mob, owner);
        }

        return next;
    }

    @Nullable
    private static LivingEntity nearestThreat(Mob mob, Player owner) {
        // Threats near the OWNER, not near the shadow.
        AABB area = owner.m_20191_().m_82400_(SCAN_RADIUS);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : owner.m_9236_().m_6443_(LivingEntity.class, area,
                x -> x != owner && x != mob && valid(mob, x, owner))) {
            if (!threatens(e, owner)) continue;
            double d = e.m_20280_(mob);
            if (d < bestDist) { best = e; bestDist = d; }
        }
        return best;
    }

    @Nullable
    private static LivingEntity recentPlayerAttacker(Mob mob, Player owner) {
        LivingEntity by = owner.m_21188_();
        if (by instanceof Player && recent(owner.f_19797_, owner.m_21213_())
                && valid(mob, by, owner)) return by;
        return null;
    }

    @Nullable
    private static LivingEntity ownerVictim(Mob mob, Player owner) {
        LivingEntity victim = owner.m_21214_();
        if (victim != null && recent(owner.f_19797_, owner.m_21215_())
                && valid(mob, victim, owner)) return victim;
        return null;
    }

    /**
     * Tactical threat scan around the OWNER: among the threats, the one with
     * the highest classifier score wins; ties go to the one nearest the shadow.
     */
    @Nullable
    private static LivingEntity worstThreat(Mob mob, Player owner) {
        AABB area = owner.m_20191_().m_82400_(SCAN_RADIUS);

        List<LivingEntity> nearby = owner.m_9236_().m_6443_(LivingEntity.class, area,
                candidate -> candidate != owner && candidate != mob && valid(mob, candidate, owner));

        LivingEntity best = null;
        double bestScore = -1.0;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : nearby) {
            if (!threatens(e, owner)) continue;
            double score = ShadowClassifier.slotsFor(e);
            double dist = e.m_20280_(mob);
            if (score > bestScore || (score == bestScore && dist < bestDist)) {
                best = e;
                bestScore = score;
                bestDist = dist;
            }
        }
        return best;
    }

    /** Is this candidate a threat: targeting or recently hurting the owner or something the owner owns. */
    private static boolean threatens(LivingEntity e, Player owner) {
        if (e instanceof Mob m) {
            LivingEntity t = m.m_5448_();
            if (t == owner) return true;
            if (t != null && ShadowData.isOwnedBy(t, owner.m_20148_())) return true;
        }
        // Damaged the owner or something they own recently
        LivingEntity hurt = e.m_21214_();
        if (hurt != null && recent(e.f_19797_, e.m_21215_())) {
            return hurt == owner || ShadowData.isOwnedBy(hurt, owner.m_20148_());
        }
        return false;
    }

    @Nullable
    private static LivingEntity nearestHostile(Mob mob, Player owner) {
        AABB area = owner.m_20191_().m_82400_(AGGRESSIVE_RADIUS);
        List<LivingEntity> nearby = owner.m_9236_().m_6443_(LivingEntity.class, area,
                candidate -> candidate instanceof Enemy && valid(mob, candidate, owner));

        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : nearby) {
            double d = e.m_20280_(mob);
            if (d < bestDist) { best = e; bestDist = d; }
        }
        return best;
    }

    public static boolean valid(Mob mob, @Nullable LivingEntity e, Player owner) {
        if (e == null || !e.m_6084_() || e == owner || e == mob) return false;
        if (e.m_9236_() != mob.m_9236_()) return false;
        if (ShadowData.areAllies(e, mob)) return false;
        if (e instanceof Player p) {
            if (p.m_7500_() || p.m_5833_()) return false;
            // No live player is a valid target while PvP is off on the server.
            MinecraftServer server = p.m_20194_();
            if (server != null && !server.m_129799_()) return false;
        }
        return e.m_20280_(owner) <= GIVE_UP_RADIUS * GIVE_UP_RADIUS;
    }

    private static boolean recent(int now, int stamp) {
        return stamp > 0 && now - stamp <= ShadowBalance.THREAT_MEMORY_TICKS;
    }
}
