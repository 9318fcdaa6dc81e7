package unnamed;

/** String formatting in the default locale. */
public final class TextFormat {
    /** Read and not used by the callers. */
    public static final char[] chars = {};

    public static String format(String format, Object[] args) {
        return String.format(format, args);
    }
}
