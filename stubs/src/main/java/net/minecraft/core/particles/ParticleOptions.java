// Stand-in for the game's ParticleOptions: what a particle spawn carries (its type and data).
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** getType */
    ParticleType<?> m_6012_();
}
