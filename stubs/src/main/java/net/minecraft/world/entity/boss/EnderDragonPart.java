// Stand-in for the game's EnderDragonPart: a hittable piece of the dragon that passes damage to it.
package net.minecraft.world.entity.boss;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

/**
 * Passes damage to the dragon, but the game's part also keeps its name and its own size.
 */
public class EnderDragonPart extends Entity {
    public final EnderDragon f_31010_;

    public EnderDragonPart(EnderDragon parent, String name) {
        super(parent.m_6095_(), parent.m_9236_());
        this.f_31010_ = parent;
    }

    @Override public boolean m_6087_() { return true; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return !m_6673_(source) && f_31010_.m_31120_(this, source, amount);
    }

    @Override protected void m_8097_() { }
    @Override protected void m_7378_(CompoundTag tag) { }
    @Override protected void m_7380_(CompoundTag tag) { }
}
