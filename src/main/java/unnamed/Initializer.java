package unnamed;

/** Makes the value of a LazyValue on first use. */
public interface Initializer {
    Object init();
}
