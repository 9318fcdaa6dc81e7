/*
 * Base for random sources that draws uniform ints in a half-open range from two primitives, a bit
 * draw and a raw int draw; one shared static instance is chosen when the class loads.
 */
package unnamed;

public abstract class RandomGenerator {
    public static final RandomSource generator;

    public abstract int nextBits(int bitCount);

    public abstract int nextRawInt();

    static {
        Integer num = PlatformVersion.value;
        // A null value or one of 34 or more selects the thread-based source.
        generator = num != null && num.intValue() < 34 ? new LegacyRandomSource() : new ThreadRandomSource();
    }

    public RandomGenerator() {
    }

    public int nextIntInRange(int from, int until) {
        if (until <= from) {
            String message = "Random range is empty: [" + from + ", " + until + ").";
            throw new IllegalArgumentException(message);
        }
        int range = until - from;
        // The range overflowed int: draw raw values until one lands inside it.
        if (range <= 0 && range != Integer.MIN_VALUE) {
            int candidate;
            do {
                candidate = nextRawInt();
            } while (from > candidate || candidate >= until);
            return candidate;
        }
        int offset;
        // Power-of-two range, e.g. range 8: 31 - 28 = 3, so nextBits(3) yields 0..7 with no bias.
        // A range of Integer.MIN_VALUE also lands here and draws nextBits(31).
        if ((-range & range) == range) {
            offset = nextBits(31 - Integer.numberOfLeadingZeros(range));
        } else {
            int raw;
            do {
                raw = nextRawInt() >>> 1;
                offset = raw % range;
            } while (range - 1 + (raw - offset) < 0);
        }
        return from + offset;
    }

    public RandomGenerator(int unused) {
    }
}
