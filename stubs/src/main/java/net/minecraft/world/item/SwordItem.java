// Stand-in for the game's SwordItem: a melee weapon (the WEAPON enchantment category).
package net.minecraft.world.item;

public class SwordItem extends Item {
    public SwordItem(Properties properties) {
        super(properties);
    }
}
