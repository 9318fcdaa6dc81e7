package unnamed;

/** Stand-in for Play services' telemetry record of one API call. */
public final class TripRecord {
    public final int methodKey;
    public final int statusCode;
    public final int resultCode;
    public final long startMs;
    public final long endMs;
    public final String moduleId;
    public final String entryPoint;
    public final int serviceId;
    public final int latencyMs;

    /**
     * A plain object here, while Play services' record of one call is parcelable.
     */
    public TripRecord(int methodKey, int statusCode, int resultCode, long startMs, long endMs, String moduleId,
            String entryPoint, int serviceId, int latencyMs) {
        this.methodKey = methodKey;
        this.statusCode = statusCode;
        this.resultCode = resultCode;
        this.startMs = startMs;
        this.endMs = endMs;
        this.moduleId = moduleId;
        this.entryPoint = entryPoint;
        this.serviceId = serviceId;
        this.latencyMs = latencyMs;
    }
}
