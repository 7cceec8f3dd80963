// Stand-in for the game's Biome: a plain biome named by its id.
package net.minecraft.world.level.biome;

import net.minecraft.resources.ResourceLocation;

public class Biome {
    private final ResourceLocation id;

    public Biome(ResourceLocation id) {
        this.id = id;
    }

    /** Host: the biome's id, e.g. minecraft:plains. */
    public ResourceLocation id() { return id; }

    @Override
    public String toString() { return "Biome{" + id + "}"; }
}
