// Stand-in for the game's SculkSensorPhase: the sensor's activity state.
package net.minecraft.world.level.block.state.properties;

public enum SculkSensorPhase {
    INACTIVE, ACTIVE, COOLDOWN
}
