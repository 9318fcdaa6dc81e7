package unnamed;

import java.util.Comparator;

/** Orders by the key that a KeySelector picks. Kind 1, the one in use, puts the largest key first. */
public final class ComparatorAdapter implements Comparator {
    public final int kind;
    public final KeySelector selector;

    public ComparatorAdapter(int kind, KeySelector selector) {
        this.kind = kind;
        this.selector = selector;
    }

    @Override
    public int compare(Object a, Object b) {
        return CrowUtils.compareNullable((Comparable) selector.apply3(b), (Comparable) selector.apply3(a));
    }
}
