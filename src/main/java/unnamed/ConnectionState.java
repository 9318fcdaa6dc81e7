/*
 * Immutable pair of two flags, network and notInstalled, compared field by field.
 */
package unnamed;

public final class ConnectionState {
    public final boolean network;
    public final boolean notInstalled;

    public ConnectionState(boolean network, boolean notInstalled) {
        this.network = network;
        this.notInstalled = notInstalled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConnectionState)) {
            return false;
        }
        ConnectionState connectionState = (ConnectionState) obj;
        return this.network == connectionState.network && this.notInstalled == connectionState.notInstalled;
    }

    @Override
    public final int hashCode() {
        // Combines the flags as 31 * hash(network) + hash(notInstalled), so values that are equal
        // under equals always share a hash code.
        return Boolean.hashCode(this.notInstalled) + (Boolean.hashCode(this.network) * 31);
    }

    @Override
    public final String toString() {
        return "V(network=" + this.network + ", notInstalled=" + this.notInstalled + ")";
    }
}
