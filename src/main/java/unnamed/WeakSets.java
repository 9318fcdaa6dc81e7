/*
 * Creates a WeakHashMap-backed set once, during class initialisation.
 */
package unnamed;

import java.util.Collections;
import java.util.WeakHashMap;

public final class WeakSets {
    static {
        Collections.newSetFromMap(new WeakHashMap<>());
    }
}
