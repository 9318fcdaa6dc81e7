/*
 * Wraps a ChildSource so it can drive a for-each loop; each iterator() call starts a fresh
 * ChildIterator over the same source.
 */
package unnamed;

import java.util.Iterator;

public final class ChildIterable implements Iterable, RangeIterator {

    public final ChildSource source;

    public ChildIterable(ChildSource source) {
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        return new ChildIterator(this.source);
    }
}
