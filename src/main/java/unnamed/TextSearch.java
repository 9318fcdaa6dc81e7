package unnamed;

/** Searching inside strings. */
public final class TextSearch {
    /** The index of other in text at or after start, or -1; ignoreCase compares letters without case. */
    public static int indexOf(String text, String other, int start, boolean ignoreCase) {
        if (!ignoreCase) {
            return text.indexOf(other, start);
        }
        for (int i = Math.max(start, 0); i <= text.length() - other.length(); i++) {
            if (text.regionMatches(true, i, other, 0, other.length())) {
                return i;
            }
        }
        return -1;
    }
}
