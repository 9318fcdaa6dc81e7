package unnamed;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Arrays as lists and sets. */
public final class ArrayUtils {
    /** A fixed-size list view of items. */
    public static List asList(Object[] items) {
        return Arrays.asList(items);
    }

    /** The items in their first order, without repeats. */
    public static Set toSet(Object[] items) {
        return new LinkedHashSet(Arrays.asList(items));
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
