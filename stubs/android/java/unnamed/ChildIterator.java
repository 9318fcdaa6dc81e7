package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Stand-in for a missing type: walks the children of a ChildSource in order. */
public final class ChildIterator implements Iterator {
    public final ChildSource source;
    public int index;

    public ChildIterator(ChildSource source) {
        this.source = source;
    }

    @Override
    public boolean hasNext() {
        return index < source.getChildCount();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return source.getChildAt(index++);
    }
}
