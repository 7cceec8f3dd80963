// Stand-in for the game's MultiBufferSource: hands out one vertex consumer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** The buffer for a render type. */
    VertexConsumer m_6299_(RenderType type);
}
