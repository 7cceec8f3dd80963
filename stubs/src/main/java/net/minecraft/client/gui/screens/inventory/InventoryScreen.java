// Stand-in for the game's InventoryScreen: only its static entity preview draw.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    /** Draws an entity at (x, y) with fixed view angles (angleX turns it, angleY tilts it). */
    public static void renderEntityInInventoryFollowsAngle(GuiGraphics graphics, int x, int y, int scale,
                                                           float angleX, float angleY, LivingEntity entity) {
        graphics.renderEntity(entity, x, y, scale, 180F + angleX * 20F);
    }
}
