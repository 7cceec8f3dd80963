// Stand-in for the game's Holder: a value with its id, answering tag membership through net.minecraft.tags.TagRegistry.
package net.minecraft.core;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagRegistry;

public interface Holder<T> {
    /** value */
    T m_203334_();

    @Nullable ResourceLocation id();

    /** is(TagKey) */
    default boolean m_203656_(TagKey<T> tag) {
        ResourceLocation id = id();
        // Membership comes from TagRegistry by id, not from tags bound to the holder as in the
        // game.
        return id != null && TagRegistry.contains(tag, id);
    }

    /** is(ResourceLocation) */
    default boolean m_203373_(ResourceLocation id) { return id.equals(id()); }

    default Optional<ResourceLocation> key() { return Optional.ofNullable(id()); }

    static <T> Holder<T> of(@Nullable ResourceLocation id, T value) {
        return new Holder<>() {
            @Override public T m_203334_() { return value; }
            @Override public ResourceLocation id() { return id; }
            @Override public String toString() { return "Holder[" + id + "=" + value + "]"; }
        };
    }
}
