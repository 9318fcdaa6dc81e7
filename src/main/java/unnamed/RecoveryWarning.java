package unnamed;

/** A pending move of this account to another phone: the warning's id and when the move is due. */
public final class RecoveryWarning {
    public final long id;
    public final long dueEpochSeconds;

    public RecoveryWarning(long id, long dueEpochSeconds) {
        this.id = id;
        this.dueEpochSeconds = dueEpochSeconds;
    }
}
