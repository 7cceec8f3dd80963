// Stand-in for the game's ParticleTypes: the vanilla particle types the mod spawns (ids named after their fields).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    private ParticleTypes() {}

    /**
     * These ids are built from the field names, not the game's particle names, so checking against
     * a vanilla particle id will not match here.
     */
    public static final SimpleParticleType f_123745_ = new SimpleParticleType(new ResourceLocation("particle_123745"));
    public static final SimpleParticleType f_123746_ = new SimpleParticleType(new ResourceLocation("particle_123746"));
    public static final SimpleParticleType f_123747_ = new SimpleParticleType(new ResourceLocation("particle_123747"));
    public static final SimpleParticleType f_123762_ = new SimpleParticleType(new ResourceLocation("particle_123762"));
    public static final SimpleParticleType f_123797_ = new SimpleParticleType(new ResourceLocation("particle_123797"));
    public static final SimpleParticleType f_123801_ = new SimpleParticleType(new ResourceLocation("particle_123801"));
    public static final SimpleParticleType f_123808_ = new SimpleParticleType(new ResourceLocation("particle_123808"));
    public static final SimpleParticleType f_123809_ = new SimpleParticleType(new ResourceLocation("particle_123809"));
    public static final SimpleParticleType f_123810_ = new SimpleParticleType(new ResourceLocation("particle_123810"));
    public static final SimpleParticleType f_175830_ = new SimpleParticleType(new ResourceLocation("particle_175830"));
    public static final SimpleParticleType f_235898_ = new SimpleParticleType(new ResourceLocation("particle_235898"));
    public static final SimpleParticleType f_235900_ = new SimpleParticleType(new ResourceLocation("particle_235900"));
    public static final SimpleParticleType f_235902_ = new SimpleParticleType(new ResourceLocation("particle_235902"));
    /** BLOCK */
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>(new ResourceLocation("block"));
}
