package unnamed;

import com.melnovio.crow.CrowAccessibilityService;

/** The accessibility service's shared state, and the flags the app's own screens set for it. */
public final class AccessibilityHolder {
    /** The running service, null while it is not created. */
    public static volatile CrowAccessibilityService service;
    public static volatile boolean serviceCreated;
    public static volatile boolean serviceConnected;
    public static volatile boolean serviceEnabled;
    public static volatile boolean muted;
    /** When the service was last created, and when it last got an event (currentTimeMillis). */
    public static volatile long lastStartMs;
    public static volatile long lastEventMs;
    /** The last logged health state (OFF, ON, LISTED_NOT_CONNECTED). */
    public static volatile String lastState;
    public static volatile boolean alertBlocked;
    /** The results panel is on screen. */
    public static volatile boolean overlayShown;
    /** The Test screen is resumed, or shows its own panel; Settings shows its preview. */
    public static volatile boolean resumed;
    public static volatile boolean panelShowing;
    public static volatile boolean previewActive;

    private AccessibilityHolder() {
    }
}
