// Host-only MultiBufferSource that keeps one recording consumer per render type, in request order.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.RecordingVertexConsumer;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecordingBufferSource implements MultiBufferSource {
    private final Map<RenderType, RecordingVertexConsumer> buffers = new LinkedHashMap<>();

    @Override
    public VertexConsumer m_6299_(RenderType type) {
        return buffers.computeIfAbsent(type, t -> new RecordingVertexConsumer());
    }

    public Set<RenderType> types() { return buffers.keySet(); }

    public List<RecordingVertexConsumer.Vertex> vertices(RenderType type) {
        RecordingVertexConsumer c = buffers.get(type);
        return c == null ? List.of() : c.vertices();
    }
}
