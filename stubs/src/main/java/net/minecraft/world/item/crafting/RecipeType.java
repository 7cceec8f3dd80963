// Stand-in for the game's RecipeType: a kind of recipe (smelting, ...).
package net.minecraft.world.item.crafting;

public class RecipeType<T extends Recipe<?>> {
    /** SMELTING */
    public static final RecipeType<SmeltingRecipe> f_44108_ = new RecipeType<>("smelting");

    private final String name;

    private RecipeType(String name) {
        this.name = name;
    }

    @Override public String toString() { return name; }
}
