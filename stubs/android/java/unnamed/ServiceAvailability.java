package unnamed;

/**
 * Stand-in for Play services' availability helper: the one shared instance.
 */
public class ServiceAvailability {
    public static final ServiceAvailability instance = new ServiceAvailability();
}
