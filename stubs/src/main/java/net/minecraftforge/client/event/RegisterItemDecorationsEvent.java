// Stand-in for the loader's RegisterItemDecorationsEvent (mod bus): binds item decorators to items.
package net.minecraftforge.client.event;

import net.minecraft.world.level.ItemLike;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.client.ItemDecoratorHandler;
import net.minecraftforge.eventbus.api.Event;

public class RegisterItemDecorationsEvent extends Event {
    public void register(ItemLike item, IItemDecorator decorator) {
        ItemDecoratorHandler.register(item.m_5456_(), decorator);
    }

    @Override
    public boolean isCancelable() { return false; }
}
