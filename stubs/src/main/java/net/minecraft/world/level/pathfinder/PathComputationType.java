// Stand-in for the game's PathComputationType: land, water or air path checks.
package net.minecraft.world.level.pathfinder;

public enum PathComputationType {
    LAND, WATER, AIR
}
