/*
 * Builds a ForgeConfigSpec holding one boolean, logOnSetup, which defaults to true.
 */
package com.fendaza.enchantments;

import net.minecraftforge.common.ForgeConfigSpec;

public class Config
{
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.BooleanValue LOG_ON_SETUP = BUILDER
            .comment("Whether to log a message when the mod loads")
            .define("logOnSetup", true);

    /**
     * Static fields initialize top to bottom, so this must stay below every define call; a value
     * defined after build() would be left out of SPEC.
     */
    static final ForgeConfigSpec SPEC = BUILDER.build();
}
