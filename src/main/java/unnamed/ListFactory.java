package unnamed;

import java.util.List;

/** Arrays as lists under the name some callers use; ArrayUtils holds the work. */
public final class ListFactory {
    public static List listOf(Object[] items) {
        return ArrayUtils.asList(items);
    }
}
