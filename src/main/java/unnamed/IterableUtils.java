package unnamed;

import java.util.List;

/** Iterable helpers under the name some callers use; ListUtils and CollectionUtils hold the work. */
public final class IterableUtils {
    public static List toList(Iterable items) {
        return ListUtils.copyOf(items);
    }

    public static Object firstOrNull(Iterable items) {
        return ListUtils.firstOrNull(items);
    }

    public static int sizeOrDefault(Iterable items) {
        return CollectionUtils.collectionSizeOrDefault(items);
    }
}
