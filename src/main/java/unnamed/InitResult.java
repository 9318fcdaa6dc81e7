package unnamed;

/** Whether a probe engine started. */
public final class InitResult {
    public boolean success;
}
