// Stand-in for the loader's RegistryManager: every registry by name, in the order their registry events fire.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class RegistryManager {
    private static final Map<ResourceLocation, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    /** The registry under this name, made on first request (vanilla-only and loader-only registries too). */
    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> getRegistry(ResourceKey<? extends Registry<V>> key) {
        return (ForgeRegistry<V>) REGISTRIES.computeIfAbsent(key.location(),
                k -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key));
    }

    static <V> ForgeRegistry<V> create(String name) {
        return getRegistry(ResourceKey.<V>m_135788_(new ResourceLocation(name)));
    }

    public static synchronized List<ForgeRegistry<?>> getRegistries() {
        return new ArrayList<>(REGISTRIES.values());
    }
}
