package unnamed;

/** Text checks under the name some callers use; StringUtils holds the work. */
public final class TextChecks {
    public static boolean isBlank(CharSequence text) {
        return StringUtils.isBlank(text);
    }
}
