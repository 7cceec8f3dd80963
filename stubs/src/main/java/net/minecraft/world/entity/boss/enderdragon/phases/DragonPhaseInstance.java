// Stand-in for the game's DragonPhaseInstance: one behaviour phase of the ender dragon.
package net.minecraft.world.entity.boss.enderdragon.phases;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public interface DragonPhaseInstance {
    /** isSitting */
    boolean m_7080_();

    /** doClientTick */
    void m_6991_();

    /** doServerTick */
    void m_6989_();

    /** onCrystalDestroyed */
    void m_8059_(EndCrystal crystal, BlockPos pos, DamageSource source, @Nullable Player player);

    /** begin */
    void m_7083_();

    /** end */
    void m_7081_();

    /** getFlySpeed: blocks per tick toward the fly target. */
    float m_7072_();

    /** getTurnSpeed */
    float m_7089_();

    /** getPhase */
    EnderDragonPhase<? extends DragonPhaseInstance> m_7309_();

    /** getFlyTargetLocation: where the dragon flies; null holds position. */
    @Nullable
    Vec3 m_5535_();

    /** onHurt: the damage after this phase's say. */
    float m_7584_(DamageSource source, float amount);
}
