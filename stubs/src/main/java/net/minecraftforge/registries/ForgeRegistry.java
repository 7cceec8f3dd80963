// Stand-in for the loader's ForgeRegistry: the one implementation of IForgeRegistry (insertion-ordered maps).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * This stub has no tags, aliases, delegates or freezing, which the loader's registry provides.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> registryKey;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private final List<V> byId = new ArrayList<>();
    private final Map<V, Integer> ids = new IdentityHashMap<>();
    private ResourceLocation defaultKey;

    ForgeRegistry(ResourceKey<Registry<V>> registryKey) {
        this.registryKey = registryKey;
    }

    /** Unknown keys answer the value under this key (like the game's defaulted registries), once it is registered. */
    public ForgeRegistry<V> setDefaultKey(ResourceLocation key) {
        this.defaultKey = key;
        return this;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return registryKey;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return registryKey.location();
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (value == null) throw new NullPointerException("Registering null under " + key + " in " + getRegistryName());
        V old = byKey.get(key);
        if (old == value) return;
        if (old != null) throw new IllegalStateException("Duplicate key " + key + " in registry " + getRegistryName());
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Value registered twice in " + getRegistryName() + ": " + key
                    + " and " + byValue.get(value));
        }
        byKey.put(key, value);
        byValue.put(value, key);
        // Ids here are insertion positions counted from 0, while the loader allocates ids itself
        // and can remap them from saved or server data.
        ids.put(value, byId.size());
        byId.add(value);
    }

    @Override
    public void register(String key, V value) {
        register(new ResourceLocation(key), value);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return byKey.containsKey(key);
    }

    @Override
    public V getValue(ResourceLocation key) {
        V v = byKey.get(key);
        return v == null && defaultKey != null ? byKey.get(defaultKey) : v;
    }

    @Override
    public ResourceLocation getKey(V value) {
        ResourceLocation k = byValue.get(value);
        return k == null && defaultKey != null && byKey.containsKey(defaultKey) ? defaultKey : k;
    }

    @Override
    public Optional<ResourceKey<V>> getResourceKey(V value) {
        ResourceLocation k = byValue.get(value);
        return k == null ? Optional.empty() : Optional.of(ResourceKey.m_135785_(registryKey, k));
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(byKey.keySet()));
    }

    @Override
    public Collection<V> getValues() {
        return Collections.unmodifiableList(new ArrayList<>(byId));
    }

    @Override
    public V getValue(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id) : null;
    }

    @Override
    public Codec<V> getCodec() {
        // This codec reads and writes JSON strings only, while the loader's registry codec works
        // with any DynamicOps.
        return Codec.of(json -> {
            ResourceLocation key = ResourceLocation.m_135820_(json.getAsString());
            V v = key == null ? null : byKey.get(key);
            return v != null ? DataResult.success(v)
                    : DataResult.error("Unknown registry key in " + getRegistryName() + ": " + json);
        }, v -> {
            ResourceLocation key = byValue.get(v);
            return key != null ? DataResult.success(new JsonPrimitive(key.toString()))
                    : DataResult.error("Unregistered value in " + getRegistryName() + ": " + v);
        });
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + getRegistryName() + ", " + byKey.size() + " entries]";
    }
}
