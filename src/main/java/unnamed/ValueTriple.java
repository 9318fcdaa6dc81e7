package unnamed;

/** A Triple under the name some callers use. */
public final class ValueTriple extends Triple {
    public ValueTriple(Object first, Object second, Object third) {
        super(first, second, third);
    }
}
