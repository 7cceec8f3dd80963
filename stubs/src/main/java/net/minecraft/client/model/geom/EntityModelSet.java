// Stand-in for the game's EntityModelSet: bakes a layer into plain box parts (rough shapes, no real geometry).
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EntityModelSet {
    /** Builds the part tree for a layer: humanoid shapes for player/armour layers, the book's pieces, else one body box. */
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        String model = layer.getModel().m_135815_();
        float inflate = switch (layer.getLayer()) {
            case "inner_armor" -> 0.5F;
            case "outer_armor" -> 1.0F;
            default -> 0F;
        };
        return switch (model) {
            case "player", "player_slim", "zombie", "skeleton", "humanoid" -> humanoid(inflate, model.equals("player_slim"));
            case "book" -> book();
            case "ender_dragon" -> dragon();
            // A model with no case here gets one body box, whereas the game's EntityModelSet
            // throws IllegalArgumentException for a layer that has no definition.
            default -> root(Map.of("body", part(-4, -16, -4, 4, 8, 4, 0, 0, 0)));
        };
    }

    private static ModelPart humanoid(float g, boolean slim) {
        float arm = slim ? 3 : 4;
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", part(-4 - g, -8 - g, -4 - g, 4 + g, g, 4 + g, 0, 0, 0));
        parts.put("body", part(-4 - g, -g, -2 - g, 4 + g, 12 + g, 2 + g, 0, 0, 0));
        parts.put("right_arm", part(-arm + 1 - g, -2 - g, -2 - g, 1 + g, 10 + g, 2 + g, -5, 2, 0));
        parts.put("left_arm", part(-1 - g, -2 - g, -2 - g, arm - 1 + g, 10 + g, 2 + g, 5, 2, 0));
        parts.put("right_leg", part(-2 - g, -g, -2 - g, 2 + g, 12 + g, 2 + g, -1.9F, 12, 0));
        parts.put("left_leg", part(-2 - g, -g, -2 - g, 2 + g, 12 + g, 2 + g, 1.9F, 12, 0));
        return root(parts);
    }

    private static ModelPart book() {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("left_lid", part(-6, -5, -0.005F, 0, 5, 0.005F, 0, 0, -1));
        parts.put("right_lid", part(0, -5, -0.005F, 6, 5, 0.005F, 0, 0, 1));
        parts.put("seam", part(-1, -5, 0, 1, 5, 0.005F, 0, 0, 0));
        parts.put("left_pages", part(0, -4, -0.99F, 5, 4, 0, 0, 0, 0));
        parts.put("right_pages", part(0, -4, -0.01F, 5, 4, 1, 0, 0, 0));
        parts.put("flip_page1", part(0, -4, 0, 5, 4, 0.005F, 0, 0, 0));
        parts.put("flip_page2", part(0, -4, 0, 5, 4, 0.005F, 0, 0, 0));
        return root(parts);
    }

    private static ModelPart dragon() {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", part(-8, -8, -26, 8, 8, -10, 0, 0, 0));
        parts.put("neck", part(-5, -5, -10, 5, 5, 0, 0, 0, 0));
        parts.put("body", part(-12, 0, -16, 12, 24, 48, 0, 4, 8));
        parts.put("left_wing", part(0, -4, -4, 56, 4, 4, 12, 5, 2));
        parts.put("right_wing", part(-56, -4, -4, 0, 4, 4, -12, 5, 2));
        parts.put("tail", part(-5, -5, 0, 5, 5, 60, 0, 10, 56));
        return root(parts);
    }

    private static ModelPart part(float x0, float y0, float z0, float x1, float y1, float z1, float px, float py, float pz) {
        ModelPart p = new ModelPart(List.of(new ModelPart.Cube(x0, y0, z0, x1, y1, z1)), Map.of());
        p.setPos(px, py, pz);
        return p;
    }

    private static ModelPart root(Map<String, ModelPart> children) {
        return new ModelPart(List.of(), children);
    }
}
