package unnamed;

import java.util.Comparator;

/** Wraps a comparator; kind 2 puts nulls last and orders the rest by the wrapped comparator. */
public final class WrappedComparator implements Comparator {
    public final int kind;
    public final Comparator comparator;

    public WrappedComparator(int kind, Comparator comparator) {
        this.kind = kind;
        this.comparator = comparator;
    }

    @Override
    public int compare(Object a, Object b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return 1;
        }
        if (b == null) {
            return -1;
        }
        return comparator.compare(a, b);
    }
}
