package unnamed;

/** The backend's answer to a move warning: first "stopped" / "moved" / ..., second the new code. */
public final class RecoveryResult extends ValuePair {
    public RecoveryResult(String status, String newCode) {
        super(status, newCode);
    }
}
