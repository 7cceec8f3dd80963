// Stand-in for the game's BuiltInRegistries: views on the loader's registries (ForgeRegistries), numeric ids in their stable order.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    /** ENCHANTMENT */
    public static final Registry<Enchantment> f_256876_ = Registry.view(
            () -> ForgeRegistries.ENCHANTMENTS.getValues(),
            e -> ForgeRegistries.ENCHANTMENTS.getKey(e),
            id -> ForgeRegistries.ENCHANTMENTS.getValue(id));
}
