// Stand-in for the game's Model: something drawable into a vertex consumer, with the render type it uses for a texture.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public abstract class Model {
    protected final Function<ResourceLocation, RenderType> renderType;

    protected Model(Function<ResourceLocation, RenderType> renderType) {
        this.renderType = renderType;
    }

    public RenderType renderType(ResourceLocation texture) {
        return renderType.apply(texture);
    }

    /** Draws the model. */
    public abstract void m_7695_(PoseStack pose, VertexConsumer out, int light, int overlay,
                                 float r, float g, float b, float a);
}
