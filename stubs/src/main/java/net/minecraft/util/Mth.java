// Stand-in for Minecraft's Mth: small math helpers (clamp, lerp, angles, floor).
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /**
     * Exact Math.sin; Minecraft's Mth.sin reads a sine table, so values differ slightly.
     */
    public static float m_14031_(float value) {
        return (float) Math.sin(value);
    }

    /**
     * Exact, unlike Minecraft's table-based Mth.cos.
     */
    public static float m_14089_(float value) {
        return (float) Math.cos(value);
    }

    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    public static int m_14143_(float value) {
        return (int) Math.floor(value);
    }

    public static int m_14167_(float value) {
        return (int) Math.ceil(value);
    }

    /**
     * Math.atan2; Minecraft's Mth.atan2 computes its own approximation.
     */
    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** The angle in degrees brought into [-180, 180). */
    public static double m_14175_(double degrees) {
        double wrapped = degrees % 360.0D;
        if (wrapped >= 180.0D) {
            wrapped -= 360.0D;
        }
        if (wrapped < -180.0D) {
            wrapped += 360.0D;
        }
        return wrapped;
    }

    public static float m_14177_(float degrees) {
        return (float) m_14175_(degrees);
    }

    /** Turns from start toward end by delta of the shortest way round (degrees). */
    public static float m_14189_(float delta, float start, float end) {
        return start + delta * m_14177_(end - start);
    }

    public static double m_144952_(double value) {
        return value * value;
    }
}
