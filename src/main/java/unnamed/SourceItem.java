package unnamed;

/** A resolved target: position, label and why it was chosen. */
public final class SourceItem {
    public final double lat;
    public final double lng;
    public final String label;
    public final String reason;

    public SourceItem(double lat, double lng, String label, String reason) {
        this.lat = lat;
        this.lng = lng;
        this.label = label;
        this.reason = reason;
    }
}
