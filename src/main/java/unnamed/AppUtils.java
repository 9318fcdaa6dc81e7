package unnamed;

/** Small app helpers. */
public final class AppUtils {
    public static boolean areEqual(Object a, Object b) {
        return Strings.areEqual(a, b);
    }
}
