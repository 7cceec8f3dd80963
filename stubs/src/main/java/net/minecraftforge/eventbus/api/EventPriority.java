// Stand-in for the loader's EventPriority: listener order, HIGHEST runs first.
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
