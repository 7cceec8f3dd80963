// Stand-in for the game's Mth: small math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** sin */
    public static float m_14031_(float v) { return (float) Math.sin(v); }
    /** cos */
    public static float m_14089_(float v) { return (float) Math.cos(v); }
    /** sqrt */
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }
    /** floor */
    public static int m_14107_(double v) { return (int) Math.floor(v); }
    /** floor(float) */
    public static int m_14143_(float v) { return (int) Math.floor(v); }
    /** ceil */
    public static int m_14165_(double v) { return (int) Math.ceil(v); }
    /** clamp(int) */
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }
    /** clamp(float) */
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    /** clamp(double) */
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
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
    /** lerp(double) */
    public static double m_14139_(double delta, double start, double end) { return start + delta * (end - start); }
    /** frac */
    public static float m_14187_(float v) { return v - (float) Math.floor(v); }
}
