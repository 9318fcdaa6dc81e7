package unnamed;

/** The ints from first to last inclusive. */
public final class IntRange extends IntProgression {
    public IntRange(int first, int last, int step) {
        super(first, last, step);
    }
}
