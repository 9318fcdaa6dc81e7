package unnamed;

/** Clamping under the name some callers use; MathUtil holds the work. */
public final class RangeUtils {
    public static float clamp(float value, float min, float max) {
        return MathUtil.clamp(value, min, max);
    }
}
