// Stand-in for the game's BlockPathTypes: what a mob standing at a block would meet.
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
    BLOCKED, OPEN, WALKABLE, WATER, LAVA
}
