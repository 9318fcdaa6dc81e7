package unnamed;

/** One keyed line of a read card: the key (name), the text (label) and what was taken from it (note). */
public final class OfferRow {
    public final String name;
    public final String label;
    public final String note;

    public OfferRow(String name, String label, String note) {
        this.name = name;
        this.label = label;
        this.note = note;
    }
}
