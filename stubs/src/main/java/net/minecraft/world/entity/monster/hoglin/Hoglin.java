// Stand-in for the game's Hoglin: a hostile beast with its immune-to-zombification flag.
package net.minecraft.world.entity.monster.hoglin;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class Hoglin extends Animal implements Enemy {
    /**
     * Only stored and saved here; the game's hoglin also uses it to skip turning into a zoglin
     * after time outside the Nether.
     */
    private boolean immuneToZombification;

    public Hoglin(EntityType<? extends Hoglin> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22278_, 0.6)
                .m_22268_(Attributes.f_22282_, 1.0)
                .m_22268_(Attributes.f_22281_, 6.0);
    }

    /** setImmuneToZombification */
    public void m_34564_(boolean immune) { this.immuneToZombification = immune; }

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
