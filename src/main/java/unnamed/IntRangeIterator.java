/*
 * Iterates an inclusive arithmetic progression of ints from first toward end by step, boxing each
 * value for the plain Iterator interface. The range is empty when first already lies past end for
 * the step's direction, and a step of 0 or less is treated as descending.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntRangeIterator implements Iterator, RangeIterator {

    public final int step;

    public final int end;

    public boolean hasMore;

    public int nextValue;

    public IntRangeIterator(int first, int end, int step) {
        this.step = step;
        this.end = end;
        boolean hasMore = true;
        if (step <= 0 ? first < end : first > end) {
            hasMore = false;
        }
        this.hasMore = hasMore;
        // An empty range parks nextValue at end with hasMore false, so nextInt takes the exhausted
        // branch and throws.
        this.nextValue = !hasMore ? end : first;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public final Object next() {
        return Integer.valueOf(nextInt());
    }

    public final int nextInt() {
        int value = this.nextValue;
        // Iteration stops only when a value lands exactly on end; first 1, end 7, step 3 yields 1,
        // 4, 7 and then hasNext turns false.
        if (value == this.end) {
            if (this.hasMore) {
                this.hasMore = false;
                return value;
            }
            throw new NoSuchElementException();
        }
        this.nextValue = this.step + value;
        return value;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
