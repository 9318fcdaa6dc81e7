package unnamed;

/** Three-way comparison of primitives. */
public final class Comparisons {
    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }
}
