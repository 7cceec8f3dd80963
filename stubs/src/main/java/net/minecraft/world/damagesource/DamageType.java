// Stand-in for the game's DamageType: the kind of a damage, named by its message id.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
