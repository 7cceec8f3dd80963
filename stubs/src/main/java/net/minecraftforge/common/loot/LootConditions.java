// Stand-in for reading loot conditions from JSON: {"condition": type, ...}; the loader's loot_table_id is the type known here.
package net.minecraftforge.common.loot;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public final class LootConditions {
    private record Type<C extends LootItemCondition>(Class<C> cls, Codec<C> codec) {
    }

    /**
     * Only the types registered here decode. The game's own loot condition reading also accepts
     * its built-in types, such as random_chance, which here give an "Unknown loot condition type"
     * error.
     */
    private static final Map<String, Type<?>> TYPES = new LinkedHashMap<>();

    static {
        register("forge:loot_table_id", LootTableIdCondition.class, Codec.STRING.xmap(
                s -> new LootTableIdCondition(new ResourceLocation(s)), c -> c.getTargetLootTableId().toString())
                .fieldOf("loot_table_id").codec());
    }

    public static final Codec<LootItemCondition> SINGLE = Codec.of(LootConditions::decode, LootConditions::encode);
    public static final Codec<LootItemCondition[]> CODEC = SINGLE.listOf()
            .xmap(list -> list.toArray(new LootItemCondition[0]), List::of);

    private LootConditions() {
    }

    /** Adds a condition type read from objects whose "condition" is the given id. */
    public static <C extends LootItemCondition> void register(String id, Class<C> cls, Codec<C> codec) {
        TYPES.put(new ResourceLocation(id).toString(), new Type<>(cls, codec));
    }

    private static DataResult<LootItemCondition> decode(JsonElement json) {
        if (!json.isJsonObject() || !json.getAsJsonObject().has("condition")) {
            return DataResult.error("Loot condition without \"condition\": " + json);
        }
        String id = new ResourceLocation(json.getAsJsonObject().get("condition").getAsString()).toString();
        Type<?> type = TYPES.get(id);
        if (type == null) return DataResult.error("Unknown loot condition type " + id);
        return type.codec().decode(json).map(c -> (LootItemCondition) c);
    }

    @SuppressWarnings("unchecked")
    private static DataResult<JsonElement> encode(LootItemCondition condition) {
        for (Map.Entry<String, Type<?>> e : TYPES.entrySet()) {
            if (!e.getValue().cls().isInstance(condition)) continue;
            Type<LootItemCondition> type = (Type<LootItemCondition>) e.getValue();
            String id = e.getKey();
            return type.codec().encode(condition).map(j -> {
                JsonObject o = j.getAsJsonObject();
                o.addProperty("condition", id);
                return o;
            });
        }
        return DataResult.error("No JSON form for loot condition " + condition);
    }
}
