package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/** Building and reading maps. */
public final class MapUtils {
    /** A HashMap capacity that holds expected entries without rehashing. */
    public static int mapCapacity(int expected) {
        if (expected < 0) return expected;
        if (expected < 3) return expected + 1;
        if (expected < (1 << 30)) return (int) (expected / 0.75f + 1.0f);
        return Integer.MAX_VALUE;
    }

    /** The pairs as map entries, in their order; a later pair wins over an earlier same key. */
    public static Map mapOf(Pair[] pairs) {
        LinkedHashMap map = new LinkedHashMap(mapCapacity(pairs.length));
        for (Pair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    public static Map fromPairs(Pair[] pairs) {
        return mapOf(pairs);
    }

    /** The value for key, which must be in map. */
    public static Object getOrThrow(Map map, Object key) {
        Object value = map.get(key);
        if (value == null && !map.containsKey(key)) {
            throw new NoSuchElementException("Key " + key + " is missing in the map.");
        }
        return value;
    }

    public static Object getValue(Map map, Object key) {
        return getOrThrow(map, key);
    }
}
