/*
 * Wraps a MultiBufferSource so that any requested render type is swapped for one translucent type
 * built from the given texture. Every vertex that passes through its Consumer gets the constant
 * shell colour, a scaled alpha and maximum light. Position, texture UV, overlay and normal pass
 * through unchanged. ShadowRenderClient.shell creates a new one for each shell draw.
 */
package com.fendaza.enchantments.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** Redirects every vertex into one translucent render type for the given
 * texture and replaces its colour with a fixed light blue, scaling the
 * incoming alpha down. */
public final class ShadowShellBuffer implements MultiBufferSource {
    // shell colour and maximum alpha
    public static final int R = 138, G = 200, B = 255; // #8AC8FF
    /**
     * Caps opacity: incoming alpha is multiplied by ALPHA and divided by 255 in integers. A fully
     * opaque vertex (255) therefore becomes 90, and 128 becomes 45.
     */
    public static final int ALPHA = 90;
    private final MultiBufferSource delegate;
    private final RenderType shell;

    public ShadowShellBuffer(MultiBufferSource delegate, ResourceLocation texture) {
        this.delegate = delegate;
        this.shell = RenderType.m_234338_(texture);   // translucent entity render type
    }

    @Override
    public VertexConsumer m_6299_(RenderType ignored) {
        // The requested type is ignored, so every layer the model draws lands in the single shell
        // type and on the same texture.
        return new Consumer(delegate.m_6299_(shell));
    }

    private static final class Consumer implements VertexConsumer {
        private final VertexConsumer out;
        Consumer(VertexConsumer out) { this.out = out; }

        @Override public VertexConsumer m_5483_(double x, double y, double z) { out.m_5483_(x, y, z); return this; }
        /**
         * The model's own colour is discarded; only its alpha survives, scaled.
         */
        @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { out.m_6122_(R, G, B, ALPHA * a / 255); return this; }
        @Override public VertexConsumer m_7421_(float u, float v) { out.m_7421_(u, v); return this; }
        @Override public VertexConsumer m_7122_(int u, int v) { out.m_7122_(u, v); return this; }
        // full brightness regardless of the incoming light
        @Override public VertexConsumer m_7120_(int u, int v) { out.m_7120_(240, 240); return this; }
        @Override public VertexConsumer m_5601_(float x, float y, float z) { out.m_5601_(x, y, z); return this; }
        @Override public void m_5752_() { out.m_5752_(); }
        /**
         * m_7404_ gets the same colour and alpha replacement as m_6122_, so neither path lets the
         * model's colour through.
         */
        @Override public void m_7404_(int r, int g, int b, int a) { out.m_7404_(R, G, B, ALPHA * a / 255); }
        @Override public void m_141991_() { out.m_141991_(); }
    }
}
