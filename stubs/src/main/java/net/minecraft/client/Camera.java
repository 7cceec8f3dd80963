// Stand-in for the game's Camera: position and view angles (from the viewed entity, then the camera-angle event).
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private float xRot;
    private float roll;

    /** Places the camera at the entity's eyes, looking its way. */
    public void setup(Entity entity) {
        position = entity.m_146892_();
        yRot = entity.m_146908_();
        xRot = entity.m_146909_();
        roll = 0F;
    }

    public void setRotation(float yRot, float xRot, float roll) {
        this.yRot = yRot;
        this.xRot = xRot;
        this.roll = roll;
    }

    public Vec3 getPosition() { return position; }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public float getRoll() { return roll; }

    /** The unit look direction. */
    public Vector3f m_253058_() {
        float yaw = (float) Math.toRadians(yRot);
        float pitch = (float) Math.toRadians(xRot);
        return new Vector3f((float) (-Math.sin(yaw) * Math.cos(pitch)), (float) -Math.sin(pitch),
                (float) (Math.cos(yaw) * Math.cos(pitch)));
    }
}
