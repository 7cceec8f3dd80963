// Stand-in for the game's SoundType: a block's sound volume and pitch.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56749_ = new SoundType(0.3F, 1.0F);
    public static final SoundType f_222472_ = new SoundType(1.0F, 1.0F);

    public SoundType(float volume, float pitch) {
    }
}
