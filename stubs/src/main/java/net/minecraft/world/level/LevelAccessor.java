// Stand-in for the game's LevelAccessor: what block events hand out as "the level".
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
    boolean m_5776_();
}
