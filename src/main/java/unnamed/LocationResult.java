package unnamed;

/** Bearing in degrees, 16-point compass direction and the target it points to. */
public final class LocationResult {
    public final double bearing;
    public final String direction;
    public final SourceItem target;

    public LocationResult(double bearing, String direction, SourceItem target) {
        this.bearing = bearing;
        this.direction = direction;
        this.target = target;
    }
}
