// Stand-in for the game's RegistryAccess: handed to recipe assembly; the stand-in needs nothing from it.
package net.minecraft.core;

public interface RegistryAccess {
    /** EMPTY */
    RegistryAccess f_243945_ = new RegistryAccess() { };
}
