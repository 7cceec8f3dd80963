// Stand-in for the serialization library's MapCodec: one named field of a JSON object.
package com.mojang.serialization;

import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Handles one named field only, while the library's MapCodec is abstract, can span several keys
 * and works over any DynamicOps.
 */
public class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final boolean optional;
    private final A defaultValue;

    public MapCodec(String name, Codec<A> codec, boolean optional, A defaultValue) {
        this.name = name;
        this.codec = codec;
        this.optional = optional;
        this.defaultValue = defaultValue;
    }

    public String name() {
        return name;
    }

    public DataResult<A> decode(JsonObject object) {
        JsonElement e = object.get(name);
        if (e == null || e.isJsonNull()) {
            return optional ? DataResult.success(defaultValue) : DataResult.error("No key " + name + " in " + object);
        }
        return codec.decode(e);
    }

    public DataResult<JsonObject> encode(A value, JsonObject into) {
        if (optional && value == null) return DataResult.success(into);
        return codec.encode(value).map(json -> {
            into.add(name, json);
            return into;
        });
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return Codec.of(json -> json.isJsonObject() ? self.decode(json.getAsJsonObject())
                : DataResult.error("Not an object: " + json),
                a -> self.encode(a, new JsonObject()).map(o -> o));
    }
}
