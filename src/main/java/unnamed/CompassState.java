package unnamed;

/** Where the drop-off lies, in degrees off the way to the destination (0 = straight towards it). */
public final class CompassState {
    public final double degrees;

    public CompassState(double degrees) {
        this.degrees = degrees;
    }
}
