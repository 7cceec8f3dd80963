// Stand-in for the game's LootContext: the level and loot table a drop roll is made for.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public class LootContext {
    private final ServerLevel level;
    private final ResourceLocation queriedLootTableId;

    public LootContext(ServerLevel level, ResourceLocation queriedLootTableId) {
        this.level = level;
        this.queriedLootTableId = queriedLootTableId;
    }

    /** Forge: the id of the loot table being rolled. */
    public ResourceLocation getQueriedLootTableId() { return queriedLootTableId; }
}
