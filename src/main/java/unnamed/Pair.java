/*
 * Holds two final values and compares pairs by content, so a pair can serve as a map key or set
 * member.
 */
package unnamed;

import java.io.Serializable;

/** Two values. */
public class Pair<A, B> implements Serializable {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Any subclass counts, so a NameValuePair equals a Pair holding the same two values.
        if (!(other instanceof Pair)) return false;
        Pair pair = (Pair) other;
        return java.util.Objects.equals(first, pair.first) && java.util.Objects.equals(second, pair.second);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null values and agrees with equals.
        return java.util.Objects.hash(first, second);
    }
}
