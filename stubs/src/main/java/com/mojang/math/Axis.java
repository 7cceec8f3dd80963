// Stand-in for the game's Axis: rotations about a fixed axis as JOML quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** Positive Y. */
    Axis f_252436_ = radians -> new Quaternionf().rotationY(radians);
    /** Positive Z. */
    Axis f_252403_ = radians -> new Quaternionf().rotationZ(radians);

    /** Rotation by radians. */
    Quaternionf m_252961_(float radians);

    /** Rotation by degrees. */
    default Quaternionf m_252977_(float degrees) {
        return m_252961_(degrees * ((float) Math.PI / 180F));
    }
}
