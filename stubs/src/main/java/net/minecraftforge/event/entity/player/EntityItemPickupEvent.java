// Stand-in for the loader's EntityItemPickupEvent: a player touches an item entity; cancelling stops the pickup, ALLOW forces it.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

public class EntityItemPickupEvent extends PlayerEvent {
    private final ItemEntity item;

    public EntityItemPickupEvent(Player player, ItemEntity item) {
        super(player);
        this.item = item;
    }

    public ItemEntity getItem() { return item; }

    @Override public boolean isCancelable() { return true; }
}
