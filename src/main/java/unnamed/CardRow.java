package unnamed;

/** One row of the results card: its label, the value shown and the colour level (0, 1, 2 or null). */
public final class CardRow {
    public final String label;
    public final CharSequence value;
    public final Integer key;

    public CardRow(String label, CharSequence value, Integer key) {
        this.label = label;
        this.value = value;
        this.key = key;
    }
}
