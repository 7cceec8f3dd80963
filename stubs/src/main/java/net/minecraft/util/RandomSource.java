// Stand-in for the game's RandomSource: a java.util.Random wrapper.
package net.minecraft.util;

import java.util.Random;

/**
 * A concrete class here, where the game's RandomSource is an interface, and only a few of its
 * methods exist.
 */
public class RandomSource {
    private final Random random;

    public RandomSource(long seed) { this.random = new Random(seed); }
    public RandomSource() { this.random = new Random(); }

    /** create(seed) */
    public static RandomSource m_216335_(long seed) { return new RandomSource(seed); }

    /** nextDouble */
    public double m_188500_() { return random.nextDouble(); }
    /** nextFloat */
    public float m_188501_() { return random.nextFloat(); }
    /** nextInt(bound) */
    public int m_188503_(int bound) { return random.nextInt(bound); }
    /** nextInt() */
    public int m_188502_() { return random.nextInt(); }
}
