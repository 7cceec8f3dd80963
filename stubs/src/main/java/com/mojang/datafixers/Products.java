// Stand-in for the data-fixer library's Products: field groups of a record codec, applied to a constructor.
package com.mojang.datafixers;

import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.K1;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public interface Products {
    @SuppressWarnings("unchecked")
    private static <O> RecordCodecBuilder<O, O> build(App<?, ?>[] fields, Function<Object[], O> ctor) {
        return RecordCodecBuilder.combine((App<RecordCodecBuilder.Mu<O>, ?>[]) fields, ctor);
    }

    record P1<F extends K1, T1>(App<F, T1> t1) {
        public <T2> P2<F, T1, T2> and(App<F, T2> t2) {
            return new P2<>(t1, t2);
        }

        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Object instance, Function<T1, R> fn) {
            return (App<F, R>) build(new App<?, ?>[] { t1 }, a -> fn.apply((T1) a[0]));
        }
    }

    record P2<F extends K1, T1, T2>(App<F, T1> t1, App<F, T2> t2) {
        public <T3> P3<F, T1, T2, T3> and(App<F, T3> t3) {
            return new P3<>(t1, t2, t3);
        }

        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Object instance, BiFunction<T1, T2, R> fn) {
            return (App<F, R>) build(new App<?, ?>[] { t1, t2 }, a -> fn.apply((T1) a[0], (T2) a[1]));
        }
    }

    record P3<F extends K1, T1, T2, T3>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3) {
        public <T4> P4<F, T1, T2, T3, T4> and(App<F, T4> t4) {
            return new P4<>(t1, t2, t3, t4);
        }

        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Object instance, Function3<T1, T2, T3, R> fn) {
            return (App<F, R>) build(new App<?, ?>[] { t1, t2, t3 }, a -> fn.apply((T1) a[0], (T2) a[1], (T3) a[2]));
        }
    }

    /**
     * P4 has no and() in this stub, so groups stop at four fields, while the library's Products go
     * further.
     */
    record P4<F extends K1, T1, T2, T3, T4>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4) {
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Object instance, Function4<T1, T2, T3, T4, R> fn) {
            return (App<F, R>) build(new App<?, ?>[] { t1, t2, t3, t4 },
                    a -> fn.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3]));
        }
    }
}
