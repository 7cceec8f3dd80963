// Stand-in for the loader's FMLEnvironment: the physical side this process runs as (client: both sides in one process).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
