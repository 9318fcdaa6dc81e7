package unnamed;

/** Gives the same text each time. */
public final class FixedTextSupplier implements Supplier {
    public final String text;

    public FixedTextSupplier(String text) {
        this.text = text;
    }

    @Override
    public final Object get() {
        return text;
    }
}
