// Stand-in for the game's DimensionDataStorage: named SavedData of a level, saved to tags (kept in memory) and reloaded.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    /** What save() wrote, by name: each entry is {"data": <the data's own tag>}. */
    private final Map<String, CompoundTag> saved = new HashMap<>();

    /** The data of this name: from the cache, else loaded from what was saved, else made new (and kept). */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        T data = m_164858_(loader, name);
        if (data != null) return data;
        T fresh = factory.get();
        m_164855_(name, fresh);
        return fresh;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> loader, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) return (T) cached;
        CompoundTag file = saved.get(name);
        if (file == null) return null;
        T loaded = loader.apply(file.m_128469_("data").m_6426_());
        cache.put(name, loaded);
        return loaded;
    }

    public void m_164855_(String name, SavedData data) {
        cache.put(name, data);
    }

    /** Writes every dirty data to its saved tag and clears the dirty flag. */
    public void m_78151_() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            SavedData data = e.getValue();
            if (!data.m_77764_()) continue;
            CompoundTag file = new CompoundTag();
            file.m_128365_("data", data.m_7176_(new CompoundTag()).m_6426_());
            saved.put(e.getKey(), file);
            data.m_77760_(false);
        }
    }

    /** Host: forgets the loaded objects, so the next lookup loads them from what was saved. */
    public void reload() {
        cache.clear();
    }

}
