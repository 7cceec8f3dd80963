// Stand-in for the loader's ItemDecoratorHandler: the decorators registered per item, run when an icon's decorations are drawn.
package net.minecraftforge.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemDecoratorHandler {
    private static final Map<Item, List<IItemDecorator>> DECORATORS = new HashMap<>();

    private ItemDecoratorHandler() {}

    public static void register(Item item, IItemDecorator decorator) {
        DECORATORS.computeIfAbsent(item, i -> new ArrayList<>()).add(decorator);
    }

    public static List<IItemDecorator> of(ItemStack stack) {
        return DECORATORS.getOrDefault(stack.m_41720_(), List.of());
    }

    /** Runs every decorator of the stack's item; true when any drew. */
    public static boolean render(GuiGraphics graphics, Font font, ItemStack stack, int x, int y) {
        boolean drew = false;
        for (IItemDecorator d : of(stack)) drew |= d.render(graphics, font, stack, x, y);
        return drew;
    }
}
