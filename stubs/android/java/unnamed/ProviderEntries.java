package unnamed;

/**
 * Stand-in for a Play services internal: the two certificates that Google signs Play services and
 * the Play Store with. They are not known here, so these match no package's certificate.
 */
public final class ProviderEntries {
    public static final ProviderEntry first = new ByteSignatureEntry(new byte[0]);
    public static final ProviderEntry second = new ByteSignatureEntry(new byte[0]);

    private ProviderEntries() {
    }
}
