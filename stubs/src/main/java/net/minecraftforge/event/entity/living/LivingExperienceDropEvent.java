// Stand-in for the loader's LivingExperienceDropEvent: experience a death drops (mutable); cancelling drops none.
package net.minecraftforge.event.entity.living;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class LivingExperienceDropEvent extends LivingEvent {
    @Nullable private final Player attackingPlayer;
    private final int originalExperience;
    private int droppedExperience;

    public LivingExperienceDropEvent(LivingEntity entity, @Nullable Player attackingPlayer, int originalExperience) {
        super(entity);
        this.attackingPlayer = attackingPlayer;
        this.originalExperience = originalExperience;
        this.droppedExperience = originalExperience;
    }

    /**
     * There is no setter here, unlike the loader's event, whose setDroppedExperience changes the
     * amount dropped.
     */
    public int getDroppedExperience() { return droppedExperience; }

    @Override public boolean isCancelable() { return true; }
}
