// Stand-in for the game's Brain: memories by type; behaviours are not modelled (removing them clears nothing else).
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();
    private boolean behaviorsRemoved;

    public <U> void m_21879_(MemoryModuleType<U> type, @Nullable U value) {
        if (value == null) memories.remove(type);
        else memories.put(type, value);
    }

    public <U> void m_21936_(MemoryModuleType<U> type) { memories.remove(type); }

    public void m_147343_() { behaviorsRemoved = true; }
}
