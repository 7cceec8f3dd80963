// Stand-in for the loader's IGlobalLootModifier: changes the loot a table generated; read from JSON by its codec.
package net.minecraftforge.common.loot;

import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public interface IGlobalLootModifier {
    /** The "conditions" list of a modifier's JSON. */
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = LootConditions.CODEC;

    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    Codec<? extends IGlobalLootModifier> codec();
}
