/*
 * Immutable bundle of ride figures, lists and scores, with one derived value. cacheKey combines
 * the rate, unit and destination into a string that identifies the ride for caching.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RideSnapshot {
    public final List items;
    public final double rate;
    public final String label;
    public final boolean flag;
    public final Double threshold;
    public final int count;
    public final double distance;
    public final String unit;
    public final int minutes;
    public final double payout;
    public final String destination;
    public final String origin;
    public final int[] scores;
    public final ArrayList history;
    public final int version;

    public RideSnapshot(List items, double rate, String label, boolean flag, Double threshold, int count, double distance, String unit, int minutes, double payout, String destination, String origin, int[] scores, ArrayList history, int version) {
        // unit, destination and origin must be non-null, or getClass() throws NullPointerException
        // during construction. The other references, including threshold, may be null.
        unit.getClass();
        destination.getClass();
        origin.getClass();
        this.items = items;
        this.rate = rate;
        this.label = label;
        this.flag = flag;
        this.threshold = threshold;
        this.count = count;
        this.distance = distance;
        this.unit = unit;
        this.minutes = minutes;
        this.payout = payout;
        this.destination = destination;
        this.origin = origin;
        this.scores = scores;
        this.history = history;
        this.version = version;
    }

    public final String cacheKey() {
        // The rate is rounded to two decimals in the default locale, and no other field affects
        // the key. For example, rate 12.346, unit "mi" and destination "Airport" give
        // "12.35|mi|Airport". In locales that use a comma as the decimal separator, the same
        // values give "12,35|mi|Airport".
        return String.format("%.2f|%s|%s", Arrays.copyOf(new Object[]{Double.valueOf(this.rate), this.unit, this.destination}, 3));
    }
}
