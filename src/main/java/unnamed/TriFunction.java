package unnamed;

/** A function of three arguments. */
public interface TriFunction {
    Object apply4(Object first, Object second, Object third);
}
