// Stand-in for the game's ModelLayers: the layer locations the mod's renderers bake.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    /** Enchanting-table book. */
    public static final ModelLayerLocation f_171271_ = layer("book", "main");
    /** Player, wide arms. */
    public static final ModelLayerLocation f_171162_ = layer("player", "main");
    /** Player, slim arms. */
    public static final ModelLayerLocation f_171166_ = layer("player_slim", "main");
    /** Player inner armour. */
    public static final ModelLayerLocation f_171164_ = layer("player", "inner_armor");
    /** Player outer armour. */
    public static final ModelLayerLocation f_171165_ = layer("player", "outer_armor");

    private static ModelLayerLocation layer(String model, String layer) {
        return new ModelLayerLocation(new ResourceLocation("minecraft", model), layer);
    }
}
