package unnamed;

/**
 * The answer to a day's usage report: reported when the day was already charged, accepted when it
 * was charged now, otherwise the wait before asking again (in seconds, as the server sends it).
 */
public final class UsageResult {
    public final boolean reported;
    public final boolean accepted;
    public final int retrySeconds;
    public final double balance;

    public UsageResult(boolean reported, boolean accepted, int retrySeconds, double balance) {
        this.reported = reported;
        this.accepted = accepted;
        this.retrySeconds = retrySeconds;
        this.balance = balance;
    }
}
