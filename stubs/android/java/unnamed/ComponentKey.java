package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.Objects;

/** Stand-in for Play services' service key: the action (first) a service of a package (second) answers. */
public final class ComponentKey {
    public final String first;
    public final String second;

    public ComponentKey(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public final Intent intentFor(Context context) {
        return new Intent(first).setPackage(second);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ComponentKey && Objects.equals(first, ((ComponentKey) other).first)
                && Objects.equals(second, ((ComponentKey) other).second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return first + " in " + second;
    }
}
