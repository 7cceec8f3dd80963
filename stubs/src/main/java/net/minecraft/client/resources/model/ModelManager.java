// Stand-in for the game's ModelManager (baked models); armour layers are handed one, nothing is read from it.
package net.minecraft.client.resources.model;

public class ModelManager {
}
