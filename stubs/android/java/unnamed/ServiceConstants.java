package unnamed;

/** Stand-in for a Play services internal: the service-broker interface version. */
public final class ServiceConstants {
    public static final int interfaceVersion = 1;

    private ServiceConstants() {
    }
}
