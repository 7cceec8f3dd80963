// Stand-in for the game's EnderDragonPhaseManager: holds the dragon's current phase and switches phases.
package net.minecraft.world.entity.boss.enderdragon.phases;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

public class EnderDragonPhaseManager {
    private final EnderDragon dragon;
    private DragonPhaseInstance currentPhase;

    public EnderDragonPhaseManager(EnderDragon dragon) {
        this.dragon = dragon;
        this.currentPhase = EnderDragonPhase.f_31387_.createInstance(dragon);
    }

    /** setPhase: ends the current phase and begins a new one of that kind. */
    public void m_31416_(EnderDragonPhase<?> phase) {
        if (currentPhase.m_7309_() == phase) return;
        currentPhase.m_7081_();
        currentPhase = phase.createInstance(dragon);
        currentPhase.m_7083_();
    }

    /** getCurrentPhase */
    public DragonPhaseInstance m_31415_() { return currentPhase; }
}
