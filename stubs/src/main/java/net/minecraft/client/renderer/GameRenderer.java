// Stand-in for the game's GameRenderer: holds the main camera.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    /** The main camera. */
    public Camera m_109153_() { return mainCamera; }
}
