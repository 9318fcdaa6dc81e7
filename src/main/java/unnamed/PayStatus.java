package unnamed;

/** The backend's answer on a payment: its state, the account's days after it, and its reference. */
public final class PayStatus {
    public final String state;
    public final Double amount;
    public final String reference;

    public PayStatus(String state, Double amount, String reference) {
        this.state = state;
        this.amount = amount;
        this.reference = reference;
    }
}
