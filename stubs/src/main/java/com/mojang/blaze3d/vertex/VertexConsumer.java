// Stand-in for the game's VertexConsumer: per-vertex calls ended by endVertex (m_5752_).
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    /** Position. */
    VertexConsumer m_5483_(double x, double y, double z);

    /** Colour 0..255. */
    VertexConsumer m_6122_(int r, int g, int b, int a);

    /** Texture uv. */
    VertexConsumer m_7421_(float u, float v);

    /** Overlay coords. */
    VertexConsumer m_7122_(int u, int v);

    /** Light coords (block, sky). */
    VertexConsumer m_7120_(int u, int v);

    /** Normal. */
    VertexConsumer m_5601_(float x, float y, float z);

    /** Ends the vertex. */
    void m_5752_();

    /** Default colour for vertices that send none. */
    void m_7404_(int r, int g, int b, int a);

    /** Clears the default colour. */
    void m_141991_();

    /** One whole vertex, position and normal transformed by the pose; the order the game's models use. */
    default void addVertex(PoseStack.Pose pose, float x, float y, float z, float r, float g, float b, float a,
                           float u, float v, int packedOverlay, int packedLight, float nx, float ny, float nz) {
        Vector4f p = pose.m_252922_().transform(new Vector4f(x, y, z, 1F));
        Vector3f n = pose.m_252943_().transform(new Vector3f(nx, ny, nz)).normalize();
        m_5483_(p.x(), p.y(), p.z());
        m_6122_((int) (r * 255F), (int) (g * 255F), (int) (b * 255F), (int) (a * 255F));
        m_7421_(u, v);
        m_7122_(packedOverlay & 0xFFFF, packedOverlay >>> 16 & 0xFFFF);
        m_7120_(packedLight & 0xFFFF, packedLight >>> 16 & 0xFFFF);
        m_5601_(n.x(), n.y(), n.z());
        m_5752_();
    }
}
