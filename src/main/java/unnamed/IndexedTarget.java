/*
 * An immutable pair of a Result, first passed through CrowUtilsKt.checkNotNull, and an int index.
 */
package unnamed;

public final class IndexedTarget {
    public final int index;
    public final Result target;

    public IndexedTarget(Result result, int i) {
        CrowUtilsKt.checkNotNull(result);
        target = result;
        index = i;
    }
}
