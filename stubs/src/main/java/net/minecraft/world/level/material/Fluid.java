// Stand-in for the game's Fluid: a fluid type (empty, water, lava) and its source state.
package net.minecraft.world.level.material;

public class Fluid {
    private final String name;
    private final FluidState source;

    Fluid(String name, boolean empty) {
        this.name = name;
        this.source = new FluidState(this, !empty, empty);
    }

    public FluidState m_76145_() { return source; }

    @Override
    public String toString() { return name; }
}
