package unnamed;

import java.util.Arrays;

/**
 * Stand-in for a Play services internal: a signing certificate that a package may carry. Two
 * entries are equal when their certificate bytes are.
 */
public class ProviderEntry {
    public final byte[] bytes;

    public ProviderEntry(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ProviderEntry && Arrays.equals(bytes, ((ProviderEntry) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
