// Stand-in for the game's Fluids: the vanilla fluid types, registered by id.
package net.minecraft.world.level.material;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Fluids {
    public static final Fluid f_76191_ = register("empty", new Fluid("empty", true));
    public static final Fluid f_76193_ = register("water", new Fluid("water", false));
    public static final Fluid f_76195_ = register("lava", new Fluid("lava", false));

    private Fluids() {}

    private static Fluid register(String path, Fluid fluid) {
        ForgeRegistries.FLUIDS.register(new ResourceLocation("minecraft", path), fluid);
        return fluid;
    }

    /** Host: the registry id of a fluid, or null. */
    @Nullable
    public static ResourceLocation idOf(Fluid fluid) {
        return ForgeRegistries.FLUIDS.getResourceKey(fluid).map(k -> k.m_135782_()).orElse(null);
    }
}
