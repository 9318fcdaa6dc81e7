/*
 * Immutable holder that groups a Tuning, an int flags value and a Profile, all set at
 * construction.
 */
package unnamed;

public final class BindingEntry {
    public final Tuning service;
    public final int flags;
    public final Profile conn;

    public BindingEntry(Tuning service, int flags, Profile conn) {
        this.service = service;
        this.flags = flags;
        this.conn = conn;
    }
}
