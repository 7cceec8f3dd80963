// Stand-in for the game's RecipeManager: the server's recipes (vanilla smelting of the stand-in's ores and logs), looked up by type and input.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final List<Recipe<?>> recipes = new ArrayList<>(List.of(
            smelting(Items.IRON_ORE, Items.IRON_INGOT),
            smelting(Items.OAK_LOG, Items.CHARCOAL)));

    private static SmeltingRecipe smelting(Item input, Item output) {
        return new SmeltingRecipe(Ingredient.m_43929_(input), new ItemStack(output));
    }

    /** getRecipeFor: the first recipe of the type that matches the container. */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (Recipe<?> recipe : recipes) {
            if (recipe.m_6671_() == type && ((T) recipe).m_5818_(container, level)) return Optional.of((T) recipe);
        }
        return Optional.empty();
    }
}
