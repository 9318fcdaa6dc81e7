package unnamed;

/** Whether GigUP reads offers now: the main screen's On/Off switch. */
public final class AppState {
    public static volatile boolean active;

    private AppState() {
    }
}
