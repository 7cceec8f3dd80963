// Stand-in for the game's RenderType: a named kind of draw (solid, cutout, translucent) on one texture.
package net.minecraft.client.renderer;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;
    private final ResourceLocation texture;
    private final boolean translucent;

    private RenderType(String name, ResourceLocation texture, boolean translucent) {
        this.name = name;
        this.texture = texture;
        this.translucent = translucent;
    }

    /** Solid entity type for a texture. */
    public static RenderType m_110446_(ResourceLocation texture) {
        return new RenderType("entity_solid", texture, false);
    }

    /** Translucent entity type for a texture. */
    public static RenderType m_234338_(ResourceLocation texture) {
        return new RenderType("entity_translucent", texture, true);
    }

    /** Cutout, no back-face culling: what living entity and armour models draw with. */
    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", texture, false);
    }

    public String name() { return name; }

    public ResourceLocation texture() { return texture; }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType t && t.name.equals(name) && Objects.equals(t.texture, texture);
    }

    @Override
    public int hashCode() { return Objects.hash(name, texture); }

    @Override
    public String toString() { return name + "[" + texture + "]"; }
}
