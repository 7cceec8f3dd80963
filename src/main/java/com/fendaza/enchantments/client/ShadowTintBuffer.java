/*
 * Wraps a MultiBufferSource so each vertex consumer it returns holds back a vertex's calls until
 * the vertex ends. It then replays them with a colour computed from the vertex normal against the
 * camera's look direction. Faces seen edge-on get a light rim colour and raised light, while faces
 * seen head-on stay dark blue. The render type passes through unchanged, so texture and depth
 * still come from the model.
 */
package com.fendaza.enchantments.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.joml.Vector3f;

/**
 * Recolors entities into a shadow.
 *
 * <p><b>Colour by angle:</b> the model keeps its depth and shape, but each vertex
 * colour is replaced. Rim term = (1 − |n·v|)^power · strength; the body colour
 * blends dark→mid by smoothstep(1 − rim), then mixes toward the light rim colour
 * by rim. Blue-black body, light blue rim.
 */
public final class ShadowTintBuffer implements MultiBufferSource {
    /** Darkest body colour. */
    private static final float DARK_R = 0.024f, DARK_G = 0.043f, DARK_B = 0.11f;   // #06 0B 1C
    /** Mid body colour. */
    private static final float MID_R  = 0.055f, MID_G  = 0.11f, MID_B  = 0.255f;   // #0E 1C 41
    /** Rim colour. */
    private static final float LIGHT_R = 0.541f, LIGHT_G = 0.8f, LIGHT_B = 1.0f; // #8A CC FF

    /** Rim exponent: higher = thinner, sharper rim. */
    private static final float RIM_POWER = 3.0f;
    /** Rim intensity. */
    private static final float RIM_STRENGTH = 0.85f;

    private final MultiBufferSource delegate;

    public ShadowTintBuffer(MultiBufferSource delegate) { this.delegate = delegate; }

    @Override
    public VertexConsumer m_6299_(RenderType type) {
        return new Consumer(delegate.m_6299_(type));
    }

    private static Vector3f viewVector() {
        Minecraft mc = Minecraft.m_91087_();
        // With f_91063_ null, a fixed +Z direction is used so shade still produces a colour.
        if (mc.f_91063_ == null) return new Vector3f(0, 0, 1);
        // the camera's look direction, normalized
        return new Vector3f(mc.f_91063_.m_109153_().m_253058_()).normalize();
    }

    private static float clamp01(float v) { return v < 0 ? 0 : (v > 1 ? 1 : v); }
    /** Smoothstep for the band. */
    private static float smooth(float t) { return t * t * (3f - 2f * t); }

    /** Buffers the vertex calls in the order they arrive, computes the shadow
     *  colour from the normal and the view direction, then replays them with
     *  that colour when the vertex ends. */
    private static final class Consumer implements VertexConsumer {
        private final VertexConsumer out;

        private enum Call { VERTEX, COLOR, UV, OVERLAY, UV2, NORMAL }
        /** Order in which the calls arrived, replayed as-is. */
        private final Call[] order = new Call[8];
        /**
         * Number of calls recorded for the current vertex; reset to 0 when the vertex ends.
         */
        private int calls;

        private double vx, vy, vz;
        private int cr, cg, cb, ca;
        private float texU, texV;
        private int overlayU, overlayV, lightU, lightV;
        private float nx, ny, nz;
        /**
         * Without a normal the rim stays 0, so the vertex gets exactly the MID body colour.
         */
        private boolean hasNormal;

        Consumer(VertexConsumer out) { this.out = out; }

        /**
         * Eight slots cover the six call kinds. Calls past the eighth for one vertex are not
         * stored and so are not replayed.
         */
        private void record(Call call) { if (calls < order.length) order[calls++] = call; }

        @Override public VertexConsumer m_5483_(double x, double y, double z) { vx = x; vy = y; vz = z; record(Call.VERTEX); return this; }
        @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { cr = r; cg = g; cb = b; ca = a; record(Call.COLOR); return this; }
        @Override public VertexConsumer m_7421_(float u, float v) { texU = u; texV = v; record(Call.UV); return this; }
        @Override public VertexConsumer m_7122_(int u, int v) { overlayU = u; overlayV = v; record(Call.OVERLAY); return this; }
        @Override public VertexConsumer m_7120_(int u, int v) { lightU = u; lightV = v; record(Call.UV2); return this; }
        @Override public VertexConsumer m_5601_(float x, float y, float z) {
            nx = x; ny = y; nz = z; hasNormal = true; record(Call.NORMAL); return this;
        }

        @Override
        public void m_5752_() {
            // shade runs before the replay, so the stored colour and light fields already hold the
            // shadow values. Only the alpha ca survives from the caller's colour.
            shade();
            // The replay keeps the caller's call order and sends only call kinds that actually
            // arrived.
            for (int i = 0; i < calls; i++) {
                switch (order[i]) {
                    case VERTEX -> out.m_5483_(vx, vy, vz);
                    case COLOR -> out.m_6122_(cr, cg, cb, ca);
                    case UV -> out.m_7421_(texU, texV);
                    case OVERLAY -> out.m_7122_(overlayU, overlayV);
                    case UV2 -> out.m_7120_(lightU, lightV);
                    case NORMAL -> out.m_5601_(nx, ny, nz);
                }
            }
            out.m_5752_();
            // Resetting calls and hasNormal stops one vertex's normal from shading the next
            // vertex.
            calls = 0;
            hasNormal = false;
        }

        private void shade() {
            // Rim from the angle between the normal and the view direction.
            float rim = 0f;
            if (hasNormal) {
                Vector3f look = viewVector();
                // facing is the absolute cosine between normal and look direction: 1 head-on, 0
                // edge-on. Taking the absolute value shades back faces like front faces.
                float facing = Math.abs(nx * look.x() + ny * look.y() + nz * look.z());
                // Example: facing 0.5 gives 0.5^3 = 0.125, times 0.85 = 0.106. Edge-on gives the
                // maximum rim of 0.85.
                rim = (float) Math.pow(clamp01(1f - facing), RIM_POWER) * RIM_STRENGTH;
            }
            // dark → mid (body) → light (rim)
            float body = smooth(1f - rim);
            // With rim 0, body = smooth(1) = 1, so the colour is exactly MID. At rim 0.85, body =
            // smooth(0.15) ≈ 0.061, which is nearly DARK before the rim mix.
            float r = DARK_R + (MID_R - DARK_R) * body;
            float g = DARK_G + (MID_G - DARK_G) * body;
            float b = DARK_B + (MID_B - DARK_B) * body;
            // Mixes toward LIGHT by rim. At rim 0.85, red goes from about 0.026 to 0.026 + (0.541
            // − 0.026)·0.85 ≈ 0.464.
            r += (LIGHT_R - r) * rim;
            g += (LIGHT_G - g) * rim;
            b += (LIGHT_B - b) * rim;
            // The cast truncates, so 0.464·255 becomes 118.
            cr = (int) (clamp01(r) * 255f);
            cg = (int) (clamp01(g) * 255f);
            cb = (int) (clamp01(b) * 255f);
            // a strong rim raises block and sky light so it glows
            if (rim > 0.15f) {
                // glow is rim·240, e.g. 204 at rim 0.85. Math.max keeps brighter incoming light,
                // and the raised values reach the output only if a UV2 call was recorded.
                int glow = (int) (rim * 240f);
                lightU = Math.max(lightU, glow);
                lightV = Math.max(lightV, glow);
            }
        }

        /**
         * m_7404_ and m_141991_ pass straight through without recolouring.
         */
        @Override public void m_7404_(int r, int g, int b, int a) { out.m_7404_(r, g, b, a); }
        @Override public void m_141991_() { out.m_141991_(); }
    }
}
