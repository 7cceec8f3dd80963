// Stand-in for the game's Material: a texture inside an atlas.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public class Material {
    private final ResourceLocation atlas;
    private final ResourceLocation texture;

    public Material(ResourceLocation atlas, ResourceLocation texture) {
        this.atlas = atlas;
        this.texture = texture;
    }

    public ResourceLocation atlas() { return atlas; }

    public ResourceLocation texture() { return texture; }

    /** The buffer for this material: the render type the function makes for the atlas. */
    public VertexConsumer m_119194_(MultiBufferSource buffers, Function<ResourceLocation, RenderType> renderType) {
        return buffers.m_6299_(renderType.apply(atlas));
    }
}
