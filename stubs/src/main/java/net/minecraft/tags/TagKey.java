// Stand-in for the game's TagKey: a tag id within a registry; membership is answered by TagRegistry.contains(tag, id).
package net.minecraft.tags;

import java.util.Objects;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /** create */
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public ResourceKey<? extends Registry<T>> registry() { return registry; }
    public ResourceLocation location() { return location; }

    /** Host: whether the element with this id is in the tag. */
    public boolean contains(ResourceLocation id) { return TagRegistry.contains(this, id); }

    @Override public boolean equals(Object o) {
        return o instanceof TagKey<?> t && t.registry == registry && t.location.equals(location);
    }
    @Override public int hashCode() { return Objects.hash(registry, location); }
    @Override public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
