package unnamed;

/** A function of no arguments. */
public interface Supplier {
    Object get();
}
