package unnamed;

/** Stand-in for a Play services internal: the certificate of a package being checked. */
public final class ByteSignatureEntry extends ProviderEntry {
    public ByteSignatureEntry(byte[] bytes) {
        super(bytes);
    }
}
