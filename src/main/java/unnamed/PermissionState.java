package unnamed;

/** The runtime permissions the setup guide's permission button asks for, as they stand now. */
public final class PermissionState {
    public final boolean locationAskedBefore;
    public final boolean hasCoarse;
    public final boolean hasNotifications;
    public final boolean hasFine;

    public PermissionState(boolean locationAskedBefore, boolean hasCoarse, boolean hasNotifications, boolean hasFine) {
        this.locationAskedBefore = locationAskedBefore;
        this.hasCoarse = hasCoarse;
        this.hasNotifications = hasNotifications;
        this.hasFine = hasFine;
    }

    /** Fine location brings coarse with it, so fine and notifications are enough. */
    public boolean isAllGranted() {
        return hasFine && hasNotifications;
    }
}
