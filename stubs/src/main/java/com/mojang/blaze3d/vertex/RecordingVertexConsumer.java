// Host-only VertexConsumer that records every finished vertex, so tests can read back what reached a buffer.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordingVertexConsumer implements VertexConsumer {
    /** One finished vertex. Light is (block, sky) as sent; colour 0..255. */
    public record Vertex(double x, double y, double z, int r, int g, int b, int a, float u, float v,
                         int overlayU, int overlayV, int lightU, int lightV, float nx, float ny, float nz) {}

    private final List<Vertex> vertices = new ArrayList<>();
    private double x, y, z;
    private int r = 255, g = 255, b = 255, a = 255;
    private float u, v;
    private int overlayU, overlayV, lightU, lightV;
    private float nx, ny, nz;
    private boolean hasColor;
    private int[] defaultColor;

    @Override public VertexConsumer m_5483_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; return this; }
    /**
     * An explicit colour here overrides a default set by m_7404_, whereas the game's BufferBuilder
     * throws IllegalStateException when a colour is sent while a default colour is set.
     */
    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { this.r = r; this.g = g; this.b = b; this.a = a; hasColor = true; return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { this.u = u; this.v = v; return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { overlayU = u; overlayV = v; return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { lightU = u; lightV = v; return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { nx = x; ny = y; nz = z; return this; }

    @Override
    public void m_5752_() {
        if (!hasColor && defaultColor != null) {
            r = defaultColor[0]; g = defaultColor[1]; b = defaultColor[2]; a = defaultColor[3];
        }
        vertices.add(new Vertex(x, y, z, r, g, b, a, u, v, overlayU, overlayV, lightU, lightV, nx, ny, nz));
        hasColor = false;
    }

    @Override public void m_7404_(int r, int g, int b, int a) { defaultColor = new int[] {r, g, b, a}; }
    @Override public void m_141991_() { defaultColor = null; }

    public List<Vertex> vertices() { return Collections.unmodifiableList(vertices); }
}
