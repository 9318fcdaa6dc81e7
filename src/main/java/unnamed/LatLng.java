/*
 * Holds a latitude and longitude pair as two immutable doubles.
 */
package unnamed;

public final class LatLng {
    public final double lng;
    public final double lat;

    public LatLng(double latitude, double longitude, String payload, String opt) {
        this.lat = latitude;
        this.lng = longitude;
    }
}
