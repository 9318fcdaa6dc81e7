/*
 * An immutable holder of three values; it serializes only when all three values are themselves
 * serializable.
 */
package unnamed;

import java.io.Serializable;

/** Three values. */
public class Triple implements Serializable {
    public final Object first;
    public final Object second;
    public final Object third;

    public Triple(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
