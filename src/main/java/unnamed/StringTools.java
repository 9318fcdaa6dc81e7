package unnamed;

/** Trimming under the name some callers use; StringUtils holds the work. */
public final class StringTools {
    public static String trim(CharSequence text) {
        return StringUtils.trim(text);
    }
}
