/*
 * Holds one suggestion's label, position and ranking weight, with a reason string and its town and
 * area, all final and stored as given.
 */
package unnamed;

/** A destination suggestion; weight ranks it when no distance is known. */
public final class PlaceMatch {
    public final String label;
    public final double latitude;
    public final double longitude;
    public final double weight;
    public final String reason;
    public final String town;
    public final String area;

    public PlaceMatch(String label, double latitude, double longitude, double weight, String reason, String town, String area) {
        this.label = label;
        this.latitude = latitude;
        this.longitude = longitude;
        this.weight = weight;
        this.reason = reason;
        this.town = town;
        this.area = area;
    }
}
