package unnamed;

import java.util.Objects;

/** Stand-in for Play services' feature: a named API at a version. */
public final class NamedVersion {
    public final String name;
    public final long version;

    public NamedVersion(String name, long version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NamedVersion && version == ((NamedVersion) other).version
                && Objects.equals(name, ((NamedVersion) other).name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, version);
    }

    @Override
    public String toString() {
        return name + " v" + version;
    }
}
