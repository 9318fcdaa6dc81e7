package unnamed;

/** Number formatting under the name some callers use; TextFormat holds the work. */
public final class NumberFormats {
    public static String format(String format, Object... args) {
        return TextFormat.format(format, args);
    }
}
