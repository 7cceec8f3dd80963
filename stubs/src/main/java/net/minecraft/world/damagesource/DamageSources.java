// Stand-in for the game's DamageSources: a level's factory of damage sources by type.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;

public class DamageSources {
    private final Map<ResourceKey<DamageType>, Holder<DamageType>> holders = new HashMap<>();

    public DamageSources() {
        DamageTypes.TYPES.forEach((key, type) -> holders.put(key, Holder.of(key.m_135782_(), type)));
    }

    /** source: a damage of the given type from (direct, causing) entities. */
    public DamageSource m_269079_(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(holder(key), direct, causing);
    }

    public DamageSource m_269079_(ResourceKey<DamageType> key) { return new DamageSource(holder(key)); }

    private Holder<DamageType> holder(ResourceKey<DamageType> key) {
        Holder<DamageType> holder = holders.get(key);
        if (holder == null) throw new IllegalArgumentException("Unknown damage type " + key);
        return holder;
    }

    /** magic */
    public DamageSource m_269425_() { return m_269079_(DamageTypes.MAGIC); }
    /** wither */
    public DamageSource m_269251_() { return m_269079_(DamageTypes.WITHER); }
    /** onFire */
    public DamageSource onFire() { return m_269079_(DamageTypes.ON_FIRE); }
    /** fall */
    public DamageSource m_268989_() { return m_269079_(DamageTypes.FALL); }
    /** lightningBolt */
    public DamageSource m_269548_() { return m_269079_(DamageTypes.LIGHTNING_BOLT); }

    /** thorns: hurt back by the wearer. */
    public DamageSource m_269374_(Entity wearer) { return m_269079_(DamageTypes.THORNS, wearer, wearer); }

    /** mobAttack */
    public DamageSource m_269333_(LivingEntity mob) { return m_269079_(DamageTypes.MOB_ATTACK, mob, mob); }

    /** playerAttack */
    public DamageSource m_269075_(Player player) { return m_269079_(DamageTypes.PLAYER_ATTACK, player, player); }

    /** arrow: the arrow hits, its shooter is responsible. */
    public DamageSource m_269418_(AbstractArrow arrow, @Nullable Entity shooter) {
        return m_269079_(DamageTypes.ARROW, arrow, shooter);
    }

    /** explosion: a blast set off by the direct entity on behalf of the causing one. */
    public DamageSource m_269036_(@Nullable Entity direct, @Nullable Entity causing) {
        return m_269079_(DamageTypes.EXPLOSION, direct, causing);
    }
}
