/*
 * Immutable holder that pairs a text string with a boolean flag.
 */
package unnamed;

public final class LabelFlag {
    public final String text;
    public final boolean flag;

    public LabelFlag(String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }
}
