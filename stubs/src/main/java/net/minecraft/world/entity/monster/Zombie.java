// Stand-in for the game's Zombie: a plain melee monster (the mod's jobs are tried on it) that turns into a drowned under water.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingConversionEvent;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22277_, 35.0)
                .m_22268_(Attributes.f_22279_, 0.23)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22284_, 2.0)
                .m_22266_(Attributes.f_22287_);
    }

    @Override
    public MobType m_6336_() { return MobType.f_21641_; }

    private int inWaterTime;
    private int conversionTime = -1;

    /** convertsInWater */
    protected boolean m_7586_() { return true; }

    /** tick: 600 ticks with the eyes in water start a 300-tick change into a drowned (the loader's conversion events first and after). */
    @Override
    public void m_8119_() {
        if (!m_9236_().f_46443_ && m_6084_() && !m_21525_()) {
            if (inWaterTime >= 600) {
                if (--conversionTime < 0 && !MinecraftForge.EVENT_BUS.post(
                        new LivingConversionEvent.Pre(this, EntityType.DROWNED, t -> conversionTime = t))) {
                    // The drowned gets only this zombie's position and rotation; the game's
                    // conversion also carries over equipment, name and baby state.
                    Drowned drowned = EntityType.DROWNED.m_20615_(m_9236_());
                    drowned.m_7678_(m_20185_(), m_20186_(), m_20189_(), m_146908_(), m_146909_());
                    m_146870_();
                    m_9236_().m_7967_(drowned);
                    MinecraftForge.EVENT_BUS.post(new LivingConversionEvent.Post(this, drowned));
                    return;
                }
            } else if (m_7586_()) {
                // Only a water block counts here, where the game tests for water fluid, so
                // waterlogged blocks don't count here.
                boolean eyesInWater = m_9236_().m_8055_(BlockPos.m_274446_(m_146892_())).m_60713_(Blocks.f_49990_);
                inWaterTime = eyesInWater ? inWaterTime + 1 : -1;
                if (inWaterTime >= 600) conversionTime = 300;
            }
        }
        super.m_8119_();
    }
}
