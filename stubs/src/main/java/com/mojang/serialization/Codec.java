// Stand-in for the serialization library's Codec: reads and writes a value as a Gson JsonElement.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public interface Codec<A> {
    /**
     * Works only on Gson JSON and gives the value alone, while the library's Codec works over any
     * DynamicOps and gives the value paired with the rest of the input.
     */
    DataResult<A> decode(JsonElement input);

    DataResult<JsonElement> encode(A value);

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this, false, null);
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return of(json -> self.decode(json).map(to), b -> self.encode(from.apply(b)));
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return of(json -> {
            if (!json.isJsonArray()) return DataResult.error("Not a list: " + json);
            List<A> out = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) {
                DataResult<A> r = self.decode(e);
                // Stops at the first element that fails and keeps no partial list, while the
                // library goes on and returns a partial result.
                if (!r.isSuccess()) return DataResult.error(r.errorMessage().orElse(""));
                out.add(r.result().orElse(null));
            }
            return DataResult.success(out);
        }, list -> {
            JsonArray arr = new JsonArray();
            for (A a : list) {
                DataResult<JsonElement> r = self.encode(a);
                if (!r.isSuccess()) return DataResult.error(r.errorMessage().orElse(""));
                arr.add(r.result().orElse(null));
            }
            return DataResult.success(arr);
        });
    }

    static <A> Codec<A> of(Function<JsonElement, DataResult<A>> decoder, Function<A, DataResult<JsonElement>> encoder) {
        return new Codec<>() {
            @Override
            public DataResult<A> decode(JsonElement input) {
                try {
                    return decoder.apply(input);
                } catch (RuntimeException e) {
                    return DataResult.error(e.getMessage());
                }
            }

            @Override
            public DataResult<JsonElement> encode(A value) {
                return encoder.apply(value);
            }
        };
    }

    private static <A> Codec<A> primitive(String what, Function<JsonElement, A> read, Function<A, JsonElement> write) {
        return of(json -> json != null && json.isJsonPrimitive() ? DataResult.success(read.apply(json))
                : DataResult.error("Not a " + what + ": " + json), a -> DataResult.success(write.apply(a)));
    }

    Codec<String> STRING = primitive("string", JsonElement::getAsString, JsonPrimitive::new);
}
