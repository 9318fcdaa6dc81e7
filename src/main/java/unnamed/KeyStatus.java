/*
 * Lists four possible states for a key: none, unknown account, refused and missing.
 */
package unnamed;

public enum KeyStatus {
    NONE, UNKNOWN_ACCOUNT, KEY_REFUSED, NO_KEY
}
