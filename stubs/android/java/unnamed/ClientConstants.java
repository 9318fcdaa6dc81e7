package unnamed;

/** Stand-in for a Play services internal: the account-accessor interface version. */
public final class ClientConstants {
    public static final int marker = 1;

    private ClientConstants() {
    }
}
