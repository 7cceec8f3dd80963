// Stand-in for the game's MemoryModuleType: a key into a brain's memories.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.entity.LivingEntity;

public class MemoryModuleType<U> {
    public static final MemoryModuleType<LivingEntity> f_26372_ = new MemoryModuleType<>("attack_target");

    private final String name;

    public MemoryModuleType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
