package unnamed;

import java.util.Comparator;

/** Orders by each key in turn; a key gives a Comparable, and null sorts first. */
public final class TransformComparator implements Comparator {
    public final Transform[] keys;

    public TransformComparator(Transform[] keys) {
        this.keys = keys;
    }

    @Override
    public int compare(Object a, Object b) {
        for (Transform key : keys) {
            int order = CrowUtils.compareNullable((Comparable) key.apply3(a), (Comparable) key.apply3(b));
            if (order != 0) {
                return order;
            }
        }
        return 0;
    }
}
