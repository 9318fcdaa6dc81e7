package unnamed;

import java.util.Collection;

/** Adding to collections. */
public final class ListOps {
    /** Adds every item; true when target changed. */
    public static boolean addAll(Collection target, Iterable items) {
        if (items instanceof Collection) {
            return target.addAll((Collection) items);
        }
        boolean changed = false;
        for (Object item : items) {
            changed |= target.add(item);
        }
        return changed;
    }
}
