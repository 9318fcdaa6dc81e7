package unnamed;

import java.util.Collection;
import java.util.List;

/** Arrays as lists under the name some callers use; ArrayUtils holds the work. */
public final class ListUtils2 {
    public static List asList(Object[] items) {
        return ArrayUtils.asList(items);
    }

    public static List listOf(Object[] items) {
        return ArrayUtils.asList(items);
    }

    /** The valid indices of items. */
    public static IntRange indices(Collection items) {
        return new IntRange(0, items.size() - 1, 1);
    }
}
