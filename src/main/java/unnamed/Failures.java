package unnamed;

/** Throws for an argument that has no answer, such as rounding NaN. */
public final class Failures {
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
