// Stand-in for the game's EnchantedItemTrigger: records each "item enchanted" trigger (player, item copy, levels spent).
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class EnchantedItemTrigger {
    public record Fired(ServerPlayer player, ItemStack item, int levels) {}

    private final List<Fired> fired = new ArrayList<>();

    /** trigger */
    public void m_27668_(ServerPlayer player, ItemStack item, int levels) {
        fired.add(new Fired(player, item.m_41777_(), levels));
    }
}
