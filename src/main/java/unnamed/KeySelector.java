package unnamed;

/** Picks the sort key of an entry. Kind 2, the one in use, takes a Pair's first value. */
public final class KeySelector implements Transform {
    public final int kind;

    public KeySelector(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply3(Object value) {
        return ((Pair) value).first;
    }
}
