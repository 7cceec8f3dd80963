// Stand-in for the serialization library's RecordCodecBuilder: a JSON-object codec built from named fields.
package com.mojang.serialization.codecs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    public static final class Mu<O> implements K1 {
    }

    private record Field<O>(MapCodec<Object> codec, Function<O, Object> getter) {
    }

    private final List<Field<O>> fields;
    private final Function<Object[], F> ctor;

    private RecordCodecBuilder(List<Field<O>> fields, Function<Object[], F> ctor) {
        this.fields = fields;
        this.ctor = ctor;
    }

    @SuppressWarnings("unchecked")
    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(List.of(new Field<>((MapCodec<Object>) codec, (Function<O, Object>) getter)),
                a -> (F) a[0]);
    }

    /** Joins field builders into one that decodes all their fields and passes them to ctor. */
    public static <O> RecordCodecBuilder<O, O> combine(App<Mu<O>, ?>[] parts, Function<Object[], O> ctor) {
        List<Field<O>> all = new ArrayList<>();
        for (App<Mu<O>, ?> part : parts) all.addAll(unbox(part).fields);
        return new RecordCodecBuilder<>(all, ctor);
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    public static <O> Instance<O> instance() {
        return new Instance<>();
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return mapCodec(builder).codec();
    }

    /**
     * Gives this stub's own RecordMapCodec rather than a MapCodec, so the result can't go where
     * the library's mapCodec result would be accepted.
     */
    public static <O> RecordMapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return new RecordMapCodec<>(unbox(builder.apply(new Instance<>())));
    }

    /** A codec reading and writing every field of a built record from/to one JSON object. */
    public static final class RecordMapCodec<O> {
        private final RecordCodecBuilder<O, O> built;

        RecordMapCodec(RecordCodecBuilder<O, O> built) {
            this.built = built;
        }

        public DataResult<O> decode(JsonObject object) {
            Object[] values = new Object[built.fields.size()];
            for (int i = 0; i < values.length; i++) {
                DataResult<Object> r = built.fields.get(i).codec().decode(object);
                if (!r.isSuccess()) return DataResult.error(r.errorMessage().orElse(""));
                values[i] = r.result().orElse(null);
            }
            return DataResult.success(built.ctor.apply(values));
        }

        public DataResult<JsonObject> encode(O value, JsonObject into) {
            for (Field<O> f : built.fields) {
                DataResult<JsonObject> r = f.codec().encode(f.getter().apply(value), into);
                if (!r.isSuccess()) return r;
            }
            return DataResult.success(into);
        }

        public Codec<O> codec() {
            return Codec.of(json -> json.isJsonObject() ? decode(json.getAsJsonObject())
                    : DataResult.error("Not an object: " + json),
                    o -> encode(o, new JsonObject()).map(j -> j));
        }
    }

    /**
     * Groups only one to four fields here, while the library's Instance groups more and also
     * offers point and the other Applicative operations.
     */
    public static final class Instance<O> {
        public <T1> Products.P1<Mu<O>, T1> group(App<Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <T1, T2> Products.P2<Mu<O>, T1, T2> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3> Products.P3<Mu<O>, T1, T2, T3> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2,
                                                                 App<Mu<O>, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        public <T1, T2, T3, T4> Products.P4<Mu<O>, T1, T2, T3, T4> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2,
                                                                         App<Mu<O>, T3> t3, App<Mu<O>, T4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }
    }
}
