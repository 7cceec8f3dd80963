// Stand-in for the game's SmeltingRecipe: one ingredient in slot 0 smelts into a result.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Carries no id, group, experience or cooking time, unlike the game's smelting recipe.
 */
public class SmeltingRecipe implements Recipe<Container> {
    private final Ingredient ingredient;
    private final ItemStack result;

    public SmeltingRecipe(Ingredient ingredient, ItemStack result) {
        this.ingredient = ingredient;
        this.result = result;
    }

    @Override public boolean m_5818_(Container container, Level level) { return ingredient.test(container.m_8020_(0)); }

    @Override public ItemStack m_5874_(Container container, RegistryAccess registryAccess) { return result.m_41777_(); }

    @Override public RecipeType<?> m_6671_() { return RecipeType.f_44108_; }
}
