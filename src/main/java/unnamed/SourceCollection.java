/*
 * Presents the values of an Indexed source as a live java.util.Collection. Reads and removals go
 * straight to the source, so a change made through either one is seen by the other. Values are
 * read with valueAt(i, 1), and iterator and toArray(Object[]) pass the same 1 to IndexedIterator
 * and to source.toArray. Adding through this view is not supported.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

public final class SourceCollection implements Collection {

    public final Indexed source;

    public SourceCollection(Indexed source) {
        this.source = source;
    }

    @Override
    public final boolean add(Object o) {
        // Values can only enter through the source; adding through this view always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        // Clears the backing source itself, not a copy.
        this.source.clear();
    }

    @Override
    public final boolean contains(Object o) {
        // Membership is decided by source.indexOf, so any element the source can locate counts as
        // contained.
        return this.source.indexOf(o) >= 0;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            // Stops at the first element not found. An empty argument returns true.
            if (!this.contains(iterator.next())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isEmpty() {
        return this.source.size() == 0;
    }

    @Override
    public final Iterator iterator() {
        return new IndexedIterator(this.source, 1);
    }

    @Override
    public final boolean remove(Object o) {
        Indexed source = this.source;
        // Only the entry at the index that indexOf returns is removed.
        int index = source.indexOf(o);
        if (index >= 0) {
            source.removeAt(index);
            return true;
        }
        return false;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        Indexed source = this.source;
        int size = source.size();
        boolean changed = false;
        for (int i = 0; i < size; i++) {
            if (collection.contains(source.valueAt(i, 1))) {
                // After removeAt(i), the loop steps i back and shrinks size, so the entry now in
                // slot i is tested next and the bound stays in range. For example, removing slot 2
                // of 5 rechecks slot 2 with size 4.
                source.removeAt(i);
                i--;
                size--;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        Indexed source = this.source;
        int size = source.size();
        boolean changed = false;
        for (int i = 0; i < size; i++) {
            // Uses the same index stepping as removeAll, but removes the entries the argument
            // lacks; an empty argument empties the source.
            if (!collection.contains(source.valueAt(i, 1))) {
                source.removeAt(i);
                i--;
                size--;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final int size() {
        return this.source.size();
    }

    @Override
    public final Object[] toArray() {
        Indexed source = this.source;
        int size = source.size();
        // A new array sized to the current count, filled in index order.
        Object[] array = new Object[size];
        for (int i = 0; i < size; i++) {
            array[i] = source.valueAt(i, 1);
        }
        return array;
    }

    @Override
    public final Object[] toArray(Object[] array) {
        return this.source.toArray(array, 1);
    }
}
