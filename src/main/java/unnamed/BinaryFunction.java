package unnamed;

/** A function of two arguments. */
public interface BinaryFunction {
    Object apply2(Object first, Object second);
}
