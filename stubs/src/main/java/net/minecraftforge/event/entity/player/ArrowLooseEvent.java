// Stand-in for the loader's ArrowLooseEvent: a drawn bow is released (charge mutable); cancelling fires nothing.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ArrowLooseEvent extends PlayerEvent {
    private final ItemStack bow;
    private final Level level;
    private int charge;

    public ArrowLooseEvent(Player player, ItemStack bow, Level level, int charge, boolean hasAmmo) {
        super(player);
        this.bow = bow;
        this.level = level;
        this.charge = charge;
    }

    public ItemStack getBow() { return bow; }
    public int getCharge() { return charge; }

    @Override public boolean isCancelable() { return true; }
}
