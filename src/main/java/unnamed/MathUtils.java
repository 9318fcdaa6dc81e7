package unnamed;

/** Clamping under the name some callers use; MathUtil holds the work. */
public final class MathUtils {
    public static int clamp(int value, int min, int max) {
        return MathUtil.clamp(value, min, max);
    }

    public static double clamp(double value, double min, double max) {
        return MathUtil.clamp(value, min, max);
    }

    public static int clampInt(int value, int min, int max) {
        return MathUtil.clamp(value, min, max);
    }
}
