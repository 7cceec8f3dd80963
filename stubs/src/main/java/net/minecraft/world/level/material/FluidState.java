// Stand-in for the game's FluidState: a fluid type plus whether it is a source block.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Has no amount or other state properties, unlike the game's FluidState.
 */
public class FluidState {
    private final Fluid type;
    private final boolean source;
    private final boolean empty;

    FluidState(Fluid type, boolean source, boolean empty) {
        this.type = type;
        this.source = source;
        this.empty = empty;
    }

    public Fluid m_76152_() { return type; }

    public boolean m_76170_() { return source; }

    public boolean m_76178_() { return empty; }

    public boolean m_205070_(TagKey<Fluid> tag) {
        ResourceLocation id = Fluids.idOf(type);
        return id != null && tag.contains(id);
    }

    @Override
    public String toString() { return "FluidState{" + type + (source ? ", source" : "") + "}"; }
}
