// Stand-in for the game's Registry: ids <-> objects, numeric ids in stable order; this host's registries are views on the loader's.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceLocation ROOT_REGISTRY_NAME = new ResourceLocation("root");

    Collection<T> values();

    /** byId */
    @Nullable
    default T m_7942_(int id) {
        List<T> list = new ArrayList<>(values());
        return id >= 0 && id < list.size() ? list.get(id) : null;
    }

    /** getId: the numeric id, -1 when unknown. */
    default int m_7447_(@Nullable T value) {
        int i = 0;
        for (T t : values()) {
            if (t == value) return i;
            i++;
        }
        return -1;
    }

    @Override default Iterator<T> iterator() { return values().iterator(); }

    /** A registry that reads another store (the loader's registries) through three functions. */
    static <T> Registry<T> view(Supplier<? extends Collection<T>> values, Function<T, ResourceLocation> keyOf,
                                Function<ResourceLocation, T> byKey) {
        return new Registry<>() {
            @Override public Collection<T> values() { return values.get(); }
        };
    }
}
