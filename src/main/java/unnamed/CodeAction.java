package unnamed;

/** What a recovery check does. checkRecovery switches on the ordinal, so the order is fixed. */
public enum CodeAction {
    NONE, WARNING, FETCH_CODE, SHOW_CODE
}
