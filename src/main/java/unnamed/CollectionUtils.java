/*
 * Static collection helpers: the size-named methods here all return collectionSizeOrDefault's
 * hint, while addAll, mapOf and sortedWith hand their work to ListOps, MapUtils and ListUtils.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Comparator;

/** Collection sizes, building and sorting. */
public final class CollectionUtils {
    /** A capacity hint for a list built from items: their count when known, else 10. */
    public static int collectionSizeOrDefault(Iterable items) {
        // An ArrayList of 3 gives 3; a plain Iterable gives 10, since its count can't be known
        // without iterating it.
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }

    public static int collectionSize(Iterable items) {
        return collectionSizeOrDefault(items);
    }

    public static int sizeOf(Iterable items) {
        return collectionSizeOrDefault(items);
    }

    public static int sizeOrDefault(Iterable items) {
        return collectionSizeOrDefault(items);
    }

    public static int toList(Iterable items) {
        return collectionSizeOrDefault(items);
    }

    public static boolean addAll(Collection target, Iterable items) {
        return ListOps.addAll(target, items);
    }

    public static Map mapOf(Pair[] pairs) {
        return MapUtils.mapOf(pairs);
    }

    public static List sortedWith(Iterable items, Comparator comparator) {
        return ListUtils.sortedWith(items, comparator);
    }
}
