/*
 * Immutable labelled point holding a non-null label with a latitude and longitude.
 */
package unnamed;

public final class LocationItem {
    public final double latitude;
    public final double longitude;
    public final String label;

    public LocationItem(String label, double latitude, double longitude) {
        // Throws NullPointerException right away when label is null.
        label.getClass();
        this.label = label;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
