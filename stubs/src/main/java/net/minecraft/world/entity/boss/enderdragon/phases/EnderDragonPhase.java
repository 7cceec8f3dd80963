// Stand-in for the game's EnderDragonPhase: a kind of dragon phase that makes its instances.
package net.minecraft.world.entity.boss.enderdragon.phases;

import java.util.function.Function;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

/**
 * Only the hover kind exists here and it has no numeric id, whereas the game defines many kinds.
 */
public class EnderDragonPhase<T extends DragonPhaseInstance> {
    /** HOVERING */
    public static final EnderDragonPhase<DragonHoverPhase> f_31387_ = new EnderDragonPhase<>("Hover", DragonHoverPhase::new);

    private final String name;
    private final Function<EnderDragon, T> factory;

    private EnderDragonPhase(String name, Function<EnderDragon, T> factory) {
        this.name = name;
        this.factory = factory;
    }

    public T createInstance(EnderDragon dragon) { return factory.apply(dragon); }

    @Override
    public String toString() { return name; }
}
