package unnamed;

/** Capacity hints under the name some callers use; CollectionUtils holds the work. */
public final class CollectionSizes {
    public static int sizeOf(Iterable items) {
        return CollectionUtils.collectionSizeOrDefault(items);
    }
}
