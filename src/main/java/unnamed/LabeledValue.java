package unnamed;

/** A started checkout: the payment id (first), the checkout page (second) and the days it buys. */
public final class LabeledValue {
    public final String first;
    public final String second;
    public final int count;

    public LabeledValue(String first, String second, int count) {
        this.first = first;
        this.second = second;
        this.count = count;
    }
}
