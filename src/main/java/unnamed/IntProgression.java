package unnamed;

/** The ints first, first+step, ... up to last (inclusive). */
public class IntProgression implements Iterable {
    public final int first;
    public final int last;
    public final int step;

    /** last is the final value at or before end that first reaches in whole steps. */
    public IntProgression(int first, int end, int step) {
        this.first = first;
        this.step = step;
        if (step > 0) {
            this.last = first >= end ? end : end - mod(mod(end, step) - mod(first, step), step);
        } else {
            this.last = first <= end ? end : end + mod(mod(first, -step) - mod(end, -step), -step);
        }
    }

    private static int mod(int a, int b) {
        int m = a % b;
        return m >= 0 ? m : m + b;
    }

    @Override
    public IntRangeIterator iterator() {
        return new IntRangeIterator(first, last, step);
    }
}
