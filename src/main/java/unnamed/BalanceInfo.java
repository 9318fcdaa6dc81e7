package unnamed;

/**
 * The account's days as the backend reports them, with the latest app version and a pending
 * account-move warning (warnId null when there is none).
 */
public final class BalanceInfo {
    public final double balance;
    public final int pendingDays;
    public final int vestedReferrals;
    public final Integer latestVersion;
    public final String updateUrl;
    public final String warnId;
    public final String warnDue;
    /** When the move this account started to here is due (epoch seconds), null for none. */
    public final Long warnSentAt;
    /** The account's recovery code changed at the backend: the cached one must be fetched again. */
    public final boolean warnNoticed;

    public BalanceInfo(double balance, int pendingDays, int vestedReferrals, Integer latestVersion, String updateUrl,
                       String warnId, String warnDue, Long warnSentAt, boolean warnNoticed) {
        this.balance = balance;
        this.pendingDays = pendingDays;
        this.vestedReferrals = vestedReferrals;
        this.latestVersion = latestVersion;
        this.updateUrl = updateUrl;
        this.warnId = warnId;
        this.warnDue = warnDue;
        this.warnSentAt = warnSentAt;
        this.warnNoticed = warnNoticed;
    }
}
