package unnamed;

/** Marks an iterator over a read-only range. */
public interface RangeIterator {
}
