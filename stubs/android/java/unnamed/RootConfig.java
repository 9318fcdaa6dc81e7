package unnamed;

/** Stand-in for Play services' root telemetry configuration. */
public final class RootConfig {
    public final boolean enabled;
    public final boolean sampleTiming;
    public final int delayMs;
    public final int limit;
    public final int offset;

    /**
     * A plain object here, while Play services' root telemetry configuration is parcelable.
     */
    public RootConfig(boolean enabled, boolean sampleTiming, int delayMs, int limit, int offset) {
        this.enabled = enabled;
        this.sampleTiming = sampleTiming;
        this.delayMs = delayMs;
        this.limit = limit;
        this.offset = offset;
    }
}
