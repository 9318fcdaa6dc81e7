package unnamed;

/** List reading under the name some callers use; ListUtils holds the work. */
public final class ListHelpers {
    public static Object firstOrNull(Iterable items) {
        return ListUtils.firstOrNull(items);
    }
}
