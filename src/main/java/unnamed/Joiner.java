package unnamed;

/** Joins the items of a collection into one string. */
public final class Joiner {
    /** Each item, passed through transform when one is given, with separator between. defaults is not read. */
    public static String joinToString(Iterable items, CharSequence separator, Transform transform, int defaults) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) sb.append(separator);
            first = false;
            sb.append(transform == null ? item : transform.apply3(item));
        }
        return sb.toString();
    }
}
