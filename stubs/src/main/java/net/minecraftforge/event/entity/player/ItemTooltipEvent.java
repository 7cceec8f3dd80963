// Stand-in for the loader's ItemTooltipEvent: the tooltip lines of a stack (mutable list); the player may be null.
package net.minecraftforge.event.entity.player;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemTooltipEvent extends PlayerEvent {
    private final ItemStack itemStack;
    private final List<Component> toolTip;
    private final boolean advanced;

    public ItemTooltipEvent(ItemStack itemStack, @Nullable Player player, List<Component> toolTip, boolean advanced) {
        super(player);
        this.itemStack = itemStack;
        this.toolTip = toolTip;
        this.advanced = advanced;
    }

    public ItemStack getItemStack() { return itemStack; }
    public List<Component> getToolTip() { return toolTip; }

    @Override @Nullable public Player getEntity() { return super.getEntity(); }
}
