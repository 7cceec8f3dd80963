// Stand-in for the game's DirectionProperty: an enum property over Direction.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;

import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<Direction> {
    protected DirectionProperty(String name, Direction... values) {
        super(name, Arrays.asList(values));
    }

    public static DirectionProperty m_61549_(String name, Direction... values) {
        return new DirectionProperty(name, values);
    }
}
