package unnamed;

public final class Coordinates {
    public final String label;
    public final double latitude;
    public final double longitude;
    /**
     * Holds a String or a PrecisionLevel, depending on the constructor.
     */
    public final Object tag;

    /**
     * This constructor rejects a null label or tag; the PrecisionLevel one accepts a null label.
     */
    public Coordinates(double latitude, double longitude, String label, String tag) {
        label.getClass();
        tag.getClass();
        this.label = label;
        this.latitude = latitude;
        this.longitude = longitude;
        this.tag = tag;
    }

    public Coordinates(double latitude, double longitude, PrecisionLevel precisionLevel, String label) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.tag = precisionLevel;
        this.label = label;
    }
}
