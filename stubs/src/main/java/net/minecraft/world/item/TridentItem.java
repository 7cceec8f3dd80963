// Stand-in for the game's TridentItem: the trident (a ranged weapon for mob AI checks).
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }
}
