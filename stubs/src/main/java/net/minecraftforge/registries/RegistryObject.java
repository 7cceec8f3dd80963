// Stand-in for the loader's RegistryObject: a named entry of a registry, filled when its registry event has run.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<?>> registryKey;
    private T value;

    RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.registryKey = registryKey;
    }

    /** A handle on an entry registered elsewhere (filled by updateReference once that entry exists). */
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        RegistryObject<U> ro = new RegistryObject<>(name, registry.getRegistryKey());
        ro.updateReference(registry);
        return ro;
    }

    @Override
    public T get() {
        if (value == null) {
            throw new NullPointerException("Registry Object not present: " + name + " (registry " + registryKey.location() + ")");
        }
        return value;
    }

    public ResourceLocation getId() {
        return name;
    }

    public boolean isPresent() {
        return value != null;
    }

    @SuppressWarnings("unchecked")
    void updateReference(IForgeRegistry<?> registry) {
        if (registry.containsKey(name)) value = (T) registry.getValue(name);
    }

    void setValue(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + "]";
    }
}
