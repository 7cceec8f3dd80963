// Stand-in for the game's DiggerItem: a mining tool (the DIGGER enchantment category).
package net.minecraft.world.item;

public class DiggerItem extends Item {
    public DiggerItem(Properties properties) {
        super(properties);
    }
}
