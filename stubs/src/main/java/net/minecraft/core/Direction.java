// Stand-in for the game's Direction: the six block faces with their axis and unit step.
package net.minecraft.core;

public enum Direction {
    DOWN(Axis.Y, 0, -1, 0), UP(Axis.Y, 0, 1, 0), NORTH(Axis.Z, 0, 0, -1),
    SOUTH(Axis.Z, 0, 0, 1), WEST(Axis.X, -1, 0, 0), EAST(Axis.X, 1, 0, 0);

    private final Axis axis;
    private final int dx, dy, dz;

    Direction(Axis axis, int dx, int dy, int dz) {
        this.axis = axis; this.dx = dx; this.dy = dy; this.dz = dz;
    }

    /** getAxis */
    public Axis m_122434_() { return axis; }
    public int m_122429_() { return dx; }
    public int m_122430_() { return dy; }
    public int m_122431_() { return dz; }

    /** getClockWise (around Y): north, east, south, west. */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public enum Axis { X, Y, Z }
}
