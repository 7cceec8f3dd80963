// Stand-in for the game's GameEvent: a named world happening (a block broken...) that listeners may hear.
package net.minecraft.world.level.gameevent;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public class GameEvent {
    public static final GameEvent BLOCK_DESTROY = new GameEvent("block_destroy");

    private final String name;

    public GameEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return "GameEvent{" + name + "}"; }

    /** Who caused the event and which block state it touched. */
    public record Context(@Nullable Entity f_223711_, @Nullable BlockState f_223712_) {

        public static Context m_223719_(@Nullable Entity source, @Nullable BlockState state) { return new Context(source, state); }
    }
}
