/*
 * Each call to iterator() starts a fresh pass that calls seed again. The sequence is lazy, and a
 * null value ends it.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** The values seed gives, then next of each value, up to the first null. */
public final class ReadableIterable implements Iterable {
    public final Supplier seed;
    public final Transform next;

    public ReadableIterable(Supplier seed, Transform next) {
        this.seed = seed;
        this.next = next;
    }

    @Override
    public Iterator iterator() {
        return new Iterator() {
            Object value;
            boolean started;

            @Override
            public boolean hasNext() {
                if (!started) {
                    // Seed runs on the first hasNext, not when the iterator is created. A seed
                    // that returns null gives an empty sequence.
                    value = seed.get();
                    started = true;
                }
                return value != null;
            }

            @Override
            public Object next() {
                if (!hasNext()) throw new NoSuchElementException();
                Object current = value;
                // The following value is computed as soon as the current one is handed out, so the
                // iterator always stays one step ahead of its caller.
                value = next.apply3(current);
                return current;
            }
        };
    }
}
