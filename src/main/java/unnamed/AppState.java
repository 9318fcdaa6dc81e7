package unnamed;

/**
 * Whether GigUP reads offers now: the main screen's On/Off switch. On from the start (after a
 * reboot too); Off lasts until the switch or the next opening after Exit.
 */
public final class AppState {
    public static volatile boolean active = true;

    private AppState() {
    }
}
