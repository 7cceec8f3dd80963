// Stand-in for the game's RandomSource: a java.util.Random wrapper.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    public RandomSource(long seed) { this.random = new Random(seed); }
    public RandomSource() { this.random = new Random(); }

    /** create(seed) */
    public static RandomSource m_216335_(long seed) { return new RandomSource(seed); }
    /** create() */
    public static RandomSource m_216327_() { return new RandomSource(); }

    /** nextDouble */
    public double m_188500_() { return random.nextDouble(); }
    /** nextFloat */
    public float m_188501_() { return random.nextFloat(); }
    /** nextInt(bound) */
    public int m_188503_(int bound) { return random.nextInt(bound); }
    /** nextInt() */
    public int m_188502_() { return random.nextInt(); }
    /** nextLong */
    public long m_188505_() { return random.nextLong(); }
    /** nextBoolean */
    public boolean m_188499_() { return random.nextBoolean(); }
    /** nextGaussian */
    public double m_188583_() { return random.nextGaussian(); }
    /** nextIntBetweenInclusive */
    public int m_216339_(int min, int max) { return min + random.nextInt(max - min + 1); }
    /** setSeed */
    public void m_188584_(long seed) { random.setSeed(seed); }
}
