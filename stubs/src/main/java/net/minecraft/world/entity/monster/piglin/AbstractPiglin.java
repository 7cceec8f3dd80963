// Stand-in for the game's AbstractPiglin: piglins, with their immune-to-zombification flag.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public abstract class AbstractPiglin extends Monster {
    /**
     * Only stored and saved here; the game uses it to stop zombification outside the Nether.
     */
    private boolean immuneToZombification;

    protected AbstractPiglin(EntityType<? extends AbstractPiglin> type, Level level) {
        super(type, level);
    }

    /** setImmuneToZombification */
    public void m_34670_(boolean immune) { this.immuneToZombification = immune; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (immuneToZombification) tag.m_128379_("IsImmuneToZombification", true);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        immuneToZombification = tag.m_128471_("IsImmuneToZombification");
    }
}
