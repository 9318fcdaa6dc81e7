package unnamed;

/**
 * Label with a count. The constructor takes the label first.
 */
public final class LabeledCount {
    public final int count;
    public final String label;

    public LabeledCount(String label, int count) {
        this.count = count;
        this.label = label;
    }
}
