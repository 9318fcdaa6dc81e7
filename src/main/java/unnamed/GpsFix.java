package unnamed;

/** A location fix; timestamp is when it was taken, in wall-clock ms. */
public final class GpsFix {
    public final double latitude;
    public final double longitude;
    public final long timestamp;

    public GpsFix(double latitude, double longitude, long timestamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
    }
}
