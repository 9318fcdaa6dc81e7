/*
 * Has a single method, so a lambda taking a Callback can implement it.
 */
package unnamed;

public interface ResultCallback2 {
    void onEvent(Callback callback);
}
