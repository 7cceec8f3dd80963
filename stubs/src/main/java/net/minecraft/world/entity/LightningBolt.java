// Stand-in for the game's LightningBolt: strikes living entities within 3 blocks once (unless visual only), then goes.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class LightningBolt extends Entity {
    private static final float DAMAGE = 5.0F;

    private boolean visualOnly;
    private int life = 2;
    private boolean struck;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void m_20874_(boolean visualOnly) { this.visualOnly = visualOnly; }

    public boolean isVisualOnly() { return visualOnly; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!struck) {
            struck = true;
            if (!visualOnly && !m_9236_().f_46443_) {
                AABB area = new AABB(m_20185_() - 3.0, m_20186_() - 3.0, m_20189_() - 3.0,
                        m_20185_() + 3.0, m_20186_() + 6.0 + 3.0, m_20189_() + 3.0);
                for (Entity e : m_9236_().m_6249_(this, area, Entity::m_6084_)) {
                    // Fire and damage go on directly, skipping thunderHit and the loader's
                    // lightning event, so no mob converts or becomes charged, unlike the game.
                    e.m_20254_(8);
                    e.m_6469_(m_269291_().m_269548_(), DAMAGE);
                }
            }
        }
        if (--life < 0) m_146870_();
    }

    @Override protected void m_8097_() {}
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
}
