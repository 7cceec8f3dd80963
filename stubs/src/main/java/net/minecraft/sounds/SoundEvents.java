// Stand-in for the game's SoundEvents: the vanilla sounds the mod plays (ids named after their fields).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent f_11671_ = register("sound_11671");
    public static final SoundEvent f_11679_ = register("sound_11679");
    public static final SoundEvent f_11687_ = register("sound_11687");
    public static final SoundEvent f_11736_ = register("sound_11736");
    public static final SoundEvent f_11852_ = register("sound_11852");
    public static final SoundEvent f_11860_ = register("sound_11860");
    public static final SoundEvent f_11887_ = register("sound_11887");
    public static final SoundEvent f_11913_ = register("sound_11913");
    public static final SoundEvent f_11937_ = register("sound_11937");
    public static final SoundEvent f_11998_ = register("sound_11998");
    public static final SoundEvent f_12090_ = register("sound_12090");
    public static final SoundEvent f_12317_ = register("sound_12317");
    public static final SoundEvent f_12322_ = register("sound_12322");
    public static final SoundEvent f_12323_ = register("sound_12323");
    public static final SoundEvent f_12404_ = register("sound_12404");
    public static final SoundEvent f_12513_ = register("sound_12513");
    public static final SoundEvent f_144212_ = register("sound_144212");
    public static final SoundEvent f_144213_ = register("sound_144213");
    public static final SoundEvent f_215740_ = register("sound_215740");
    public static final SoundEvent f_215750_ = register("sound_215750");
    public static final SoundEvent f_215762_ = register("sound_215762");
    public static final SoundEvent f_215771_ = register("sound_215771");
    public static final SoundEvent f_215772_ = register("sound_215772");

    /**
     * Each id is "sound_" plus the field's number rather than the game's sound name, so it matches
     * no vanilla sound asset, and nothing is put into a sound registry as the game does.
     */
    private static SoundEvent register(String name) {
        return SoundEvent.m_262824_(new ResourceLocation(name));
    }
}
