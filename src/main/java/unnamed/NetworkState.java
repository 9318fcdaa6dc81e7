/*
 * Four states; ordinals run 0 to 3 in the declared order.
 */
package unnamed;

public enum NetworkState {

    ON_PHONE,
    NEEDS_INTERNET,
    NEEDS_DOWNLOAD,
    UNKNOWN
}
