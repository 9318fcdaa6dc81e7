/*
 * Walks an Indexed collection by position, reading each entry through getEntry with a fixed offset
 * and deleting through removeAt. The size is counted once at construction and only lowered by
 * remove, so changes made to the collection elsewhere are not seen.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexedIterator implements Iterator {
    public int index;
    public final Indexed collection;
    public boolean canRemove;
    public final int offset;
    public int size;

    public IndexedIterator(Indexed indexed, int i) {
        indexed.getClass();
        this.collection = indexed;
        this.canRemove = false;
        this.offset = i;
        this.size = indexed.size();
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int i = this.index;
        int i2 = this.offset;
        Indexed indexed = this.collection;
        Object b = indexed.getEntry(i, i2);
        this.index++;
        this.canRemove = true;
        return b;
    }

    @Override // java.util.Iterator
    public final void remove() {
        if (this.canRemove) {
            // Stepping index back keeps the next call on the element that moved into the removed
            // slot; canRemove allows one remove per next.
            int i = this.index - 1;
            this.index = i;
            this.size--;
            this.canRemove = false;
            this.collection.removeAt(i);
            return;
        }
        throw new IllegalStateException();
    }
}
