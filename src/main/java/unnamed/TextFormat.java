package unnamed;

/** String formatting in the default locale. */
public final class TextFormat {
    public static String format(String format, Object[] args) {
        return String.format(format, args);
    }
}
