package unnamed;

/** Whether a payment is still under way (the buy dialog is shown again) or the dialog may start afresh. */
public enum PaymentState {
    WAITING,
    READY
}
