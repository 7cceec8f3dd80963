// Stand-in for the loader's ForgeMod: the loader's own registered content (its extra player attributes).
package net.minecraftforge.common;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "forge");

    /** How far a player reaches blocks (default 4.5). */
    public static final RegistryObject<Attribute> BLOCK_REACH =
            ATTRIBUTES.register("block_reach", () -> new Attribute("forge.block_reach", 4.5D, 0.0D, 1024.0D));
    /** How far a player reaches entities (default 3.0). */
    public static final RegistryObject<Attribute> ENTITY_REACH =
            ATTRIBUTES.register("entity_reach", () -> new Attribute("forge.entity_reach", 3.0D, 0.0D, 1024.0D));

    /** Called by the launcher with the loader's own mod bus. */
    public static void register(IEventBus forgeModBus) {
        ATTRIBUTES.register(forgeModBus);
    }
}
