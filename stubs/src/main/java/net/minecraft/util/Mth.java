// Stand-in for the game's Mth: small math helpers.
package net.minecraft.util;

/**
 * Here sin and atan2 call Math directly, unlike the game's table-based sin and approximated atan2,
 * so results can differ slightly.
 */
public final class Mth {
    private Mth() {}

    /** sin */
    public static float m_14031_(float v) { return (float) Math.sin(v); }
    /** floor */
    public static int m_14107_(double v) { return (int) Math.floor(v); }
    /** clamp(int) */
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }
    /** clamp(float) */
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    /** atan2 */
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    /** wrapDegrees: into [-180, 180). */
    public static float m_14177_(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }
    /** lerp(float) */
    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }
    /** frac */
    public static float m_14187_(float v) { return v - (float) Math.floor(v); }
}
