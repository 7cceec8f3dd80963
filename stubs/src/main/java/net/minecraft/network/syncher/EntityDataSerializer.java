// Stand-in for the game's EntityDataSerializer: names the value kind of a synced entity field.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** Host: the kind's name. */
    String name();

    static <T> EntityDataSerializer<T> named(String name) {
        return () -> name;
    }
}
