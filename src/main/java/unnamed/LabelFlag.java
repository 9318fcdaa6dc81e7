package unnamed;

/**
 * Immutable pair of a text and a boolean.
 */
public final class LabelFlag {
    public final java.lang.String text;
    public final boolean flag;

    public LabelFlag(java.lang.String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }
}
