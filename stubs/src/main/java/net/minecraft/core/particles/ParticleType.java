// Stand-in for the game's ParticleType: a named kind of particle.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleType<T extends ParticleOptions> {
    private final ResourceLocation id;

    public ParticleType(ResourceLocation id) { this.id = id; }

    /** Host: the particle's id. */
    public ResourceLocation id() { return id; }

    @Override public String toString() { return id.toString(); }
}
