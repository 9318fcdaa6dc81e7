/*
 * Holds one parsed town row as final fields. The constructor stores each value as given, with no
 * checks on the name's case or the range of the coordinates.
 */
package unnamed;

/** One uk_towns.csv line: lowercase name, position, weight, locality and postcode area. */
public final class ParsedItem {
    public final String name;
    public final double latitude;
    public final double longitude;
    public final double weight;
    public final String locality;
    public final String area;

    public ParsedItem(String name, double latitude, double longitude, double weight, String locality, String area) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.weight = weight;
        this.locality = locality;
        this.area = area;
    }
}
