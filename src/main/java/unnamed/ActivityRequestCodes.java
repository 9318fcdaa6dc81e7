package unnamed;

/**
 * Another name of UiStyles: the type of MainActivity's companion, which its callers read as
 * requestCodes, Companion, uiStyles and styles.
 */
public final class ActivityRequestCodes extends MainActivityCompanion {
}
