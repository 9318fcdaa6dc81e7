/*
 * Null-tolerant reads of lists and iterables, plus slicing, joining and sorting that always build
 * a fresh ArrayList. Copies and concatenation share one path: a presized ArrayList filled by
 * ListOps.addAll, which uses Collection.addAll when the source is a Collection and otherwise adds
 * item by item. Sorting copies first and then sorts the copy with List.sort, so the input is left
 * in its order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/** Reading, slicing, joining and sorting lists; each result is a new list. */
public final class ListUtils {
    public static Object getOrNull(int index, List items) {
        // A negative or past-the-end index gives null, as does a stored null, so the two cases
        // can't be told apart.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public static Object firstOrNull(Iterable items) {
        Iterator it = items.iterator();
        // An empty iterable and one whose first item is null both give null.
        return it.hasNext() ? it.next() : null;
    }

    public static Object firstNonNull(Iterable items) {
        for (Object item : items) {
            if (item != null) return item;
        }
        return null;
    }

    public static ArrayList listOf(Object[] items) {
        // The new ArrayList can grow whatever kind of list ArrayUtils.asList returns.
        return new ArrayList(ArrayUtils.asList(items));
    }

    public static ArrayList listOfNotNull(Object[] items) {
        ArrayList out = new ArrayList();
        for (Object item : items) {
            if (item != null) out.add(item);
        }
        return out;
    }

    public static ArrayList copyOf(Iterable items) {
        ArrayList out = new ArrayList(CollectionUtils.collectionSizeOrDefault(items));
        ListOps.addAll(out, items);
        return out;
    }

    public static ArrayList copyList(Iterable items) {
        return copyOf(items);
    }

    public static ArrayList mutableCopy(Iterable items) {
        return copyOf(items);
    }

    /** items, then more. */
    public static ArrayList concat(Collection items, Iterable more) {
        ArrayList out = new ArrayList(items);
        ListOps.addAll(out, more);
        return out;
    }

    public static ArrayList concatLists(Collection items, Iterable more) {
        return concat(items, more);
    }

    /** The first count items. */
    public static ArrayList take(Iterable items, int count) {
        ArrayList out = new ArrayList();
        for (Object item : items) {
            // The check runs before each add, so a count of 0 or less gives an empty list and the
            // loop stops without reading past item count; take([a, b, c], 2) gives [a, b].
            if (out.size() >= count) break;
            out.add(item);
        }
        return out;
    }

    /** All but the first count items. */
    public static ArrayList drop(Iterable items, int count) {
        ArrayList out = new ArrayList();
        int index = 0;
        for (Object item : items) {
            // The post-increment compares the old index: drop([a, b, c], 1) skips index 0 and
            // keeps [b, c], and a count of 0 or less keeps everything.
            if (index++ >= count) out.add(item);
        }
        return out;
    }

    /** A stable sort of a copy. */
    public static ArrayList sortedWith(Iterable items, Comparator comparator) {
        ArrayList out = copyOf(items);
        // A null comparator makes List.sort use natural order, which throws ClassCastException if
        // an item isn't Comparable.
        out.sort(comparator);
        return out;
    }

    /**
     * Takes a finished comparator, not a key, so it behaves exactly like sortedWith.
     */
    public static ArrayList sortedBy(Iterable items, Comparator comparator) {
        return sortedWith(items, comparator);
    }

    /** Comparable items in natural order. */
    public static ArrayList sorted(Iterable items) {
        return sortedWith(items, null);
    }

    public static String joinToString(Iterable items, CharSequence separator, Transform transform, int defaults) {
        return Joiner.joinToString(items, separator, transform, defaults);
    }
}
