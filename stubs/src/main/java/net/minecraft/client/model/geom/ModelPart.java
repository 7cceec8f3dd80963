// Stand-in for the game's ModelPart: boxes (in 1/16 block units) with a pivot, rotation and children.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Quaternionf;

public final class ModelPart {
    /** An axis-aligned box, corners in pixels relative to the pivot. */
    public record Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {}

    public float x, y, z;
    public float xRot, yRot, zRot;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = List.copyOf(cubes);
        this.children = Collections.unmodifiableMap(new LinkedHashMap<>(children));
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public void setPos(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }

    /** Draws every box as six quads with normals, then the children, under this part's pivot and rotation. */
    public void render(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
        if (!visible) return;
        pose.m_85836_();
        pose.m_252880_(x / 16F, y / 16F, z / 16F);
        if (xRot != 0 || yRot != 0 || zRot != 0) pose.m_252781_(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        PoseStack.Pose last = pose.m_85850_();
        for (Cube c : cubes) {
            float x0 = c.minX() / 16F, y0 = c.minY() / 16F, z0 = c.minZ() / 16F;
            float x1 = c.maxX() / 16F, y1 = c.maxY() / 16F, z1 = c.maxZ() / 16F;
            float[][] faces = {
                    {x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, 0, -1, 0},
                    {x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0, 0, 1, 0},
                    {x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0, 0, 0, -1},
                    {x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, 0, 0, 1},
                    {x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, -1, 0, 0},
                    {x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1, 1, 0, 0}};
            // Every face spans the whole texture, with u and v from 0 to 1, while the game's cubes
            // take per-face coordinates from their texture offset and size.
            float[][] uv = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
            for (float[] f : faces) {
                for (int i = 0; i < 4; i++) {
                    out.addVertex(last, f[i * 3], f[i * 3 + 1], f[i * 3 + 2], r, g, b, a, uv[i][0], uv[i][1],
                            overlay, light, f[12], f[13], f[14]);
                }
            }
        }
        for (ModelPart child : children.values()) child.render(pose, out, light, overlay, r, g, b, a);
        pose.m_85849_();
    }
}
