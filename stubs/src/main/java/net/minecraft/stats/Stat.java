// Stand-in for the game's Stat: one counted statistic (a stat type and its value).
package net.minecraft.stats;

import java.util.Objects;

public final class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    @Override public boolean equals(Object o) { return o instanceof Stat<?> s && s.type == type && Objects.equals(s.value, value); }
    @Override public int hashCode() { return Objects.hash(type, value); }
    @Override public String toString() { return type.name() + ":" + value; }
}
