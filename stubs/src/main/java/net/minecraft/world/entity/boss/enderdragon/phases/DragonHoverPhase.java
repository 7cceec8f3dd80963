// Stand-in for the game's DragonHoverPhase: the dragon holds its position.
package net.minecraft.world.entity.boss.enderdragon.phases;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Holds position by naming no fly target, whereas the game's hover phase targets the spot it first
 * saw. Damage passes through unchanged.
 */
public class DragonHoverPhase implements DragonPhaseInstance {
    public DragonHoverPhase(EnderDragon dragon) { }

    @Override public boolean m_7080_() { return false; }
    @Override public void m_6991_() { }
    @Override public void m_6989_() { }
    @Override public void m_8059_(EndCrystal crystal, BlockPos pos, DamageSource source, @Nullable Player player) { }
    @Override public void m_7083_() { }
    @Override public void m_7081_() { }
    @Override public float m_7072_() { return 0.0F; }
    @Override public float m_7089_() { return 0.7F; }
    @Override public EnderDragonPhase<? extends DragonPhaseInstance> m_7309_() { return EnderDragonPhase.f_31387_; }
    @Nullable @Override public Vec3 m_5535_() { return null; }
    @Override public float m_7584_(DamageSource source, float amount) { return amount; }
}
