/*
 * Defines eight fare criteria as static LocationInfo constants, keeps their user thresholds in the
 * private "crow_settings" preferences, and rates a measured value against them. Thresholds live
 * under the keys "th_<title>_green" and "th_<title>_red". The getters fall back to the item's
 * defaults and round the result, and the setters write the float and pass the same key and value
 * to DelayedTaskScheduler.schedule. rateValue reads both thresholds and the easy_mode flag, then
 * picks a branch from the item's visible, primary, special and enabled flags. The static
 * initializer builds the shared slider stop table before any constant that uses it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class FareThresholds {
    public static final LocationInfo price;
    public static final LocationInfo mile;
    public static final LocationInfo hour;
    public static final LocationInfo rating;
    public static final LocationInfo miles;
    public static final LocationInfo split;
    public static final LocationInfo maxPickup;
    public static final LocationInfo maxTotal;
    /**
     * The order is price, hour, split, maxPickup, maxTotal, mile, miles, rating, which differs
     * from the declaration order.
     */
    public static final List all;
    /**
     * Titles for which a green threshold at or above sliderMax lifts the upper limit in rateValue.
     * The strings equal the first constructor argument of miles, price, maxPickup and maxTotal,
     * and rateValue tests membership against title.
     */
    public static final Set cappedKeys;

    public static final boolean easyMode(Context context) {
        // An unset flag reads as true, and the same default applies to reservation_warning,
        // allow_stops and easy_rates.
        return context.getSharedPreferences("crow_settings", 0).getBoolean("easy_mode", true);
    }

    public static final double getGreenThreshold(Context context, LocationInfo locationInfo) {
        // Stored as a float keyed by title; an unset key falls back to defaultGreen.
        double d = context.getSharedPreferences("crow_settings", 0).getFloat("th_" + locationInfo.title + "_green", (float) locationInfo.defaultGreen);
        // count, clamped to 0..6, is the number of decimals kept. With count 2, a stored 0.7f,
        // which widens to about 0.69999999, becomes round(69.999999) / 100 = 0.7, so the float
        // noise is removed.
        double pow = Math.pow(10.0d, MathUtil.clamp(locationInfo.count, 0, 6));
        return Math.round(d * pow) / pow;
    }

    public static final boolean reservationWarning(Context context) {
        return context.getSharedPreferences("crow_settings", 0).getBoolean("reservation_warning", true);
    }

    public static final void setGreenThreshold(Context context, LocationInfo locationInfo, double d) {
        SharedPreferences.Editor editor = context.getSharedPreferences("crow_settings", 0).edit();
        String title = locationInfo.title;
        // apply() updates the in-memory preferences at once, so the getters see the new value
        // right away even if the disk write lags.
        editor.putFloat("th_" + title + "_green", (float) d).apply();
        // The scheduler gets the exact preference key, so the key format must stay the same here,
        // in setRedThreshold and in both getters.
        DelayedTaskScheduler.schedule(context, "th_" + title + "_green", d);
    }

    public static final void setRedThreshold(Context context, LocationInfo locationInfo, double d) {
        SharedPreferences.Editor editor = context.getSharedPreferences("crow_settings", 0).edit();
        String title = locationInfo.title;
        editor.putFloat("th_" + title + "_red", (float) d).apply();
        DelayedTaskScheduler.schedule(context, "th_" + title + "_red", d);
    }

    // 2 = green, 0 = red, 1 = between the red and green thresholds.
    public static final int rateValue(Context context, LocationInfo locationInfo, double value) {
        double redThreshold = getRedThreshold(context, locationInfo);
        double greenThreshold = getGreenThreshold(context, locationInfo);
        boolean easyMode = easyMode(context);
        boolean contains = cappedKeys.contains(locationInfo.title);
        // For a key in cappedKeys, a green threshold at or past sliderMax removes the upper
        // bound, so any value passes that check.
        boolean capped = contains && greenThreshold >= locationInfo.sliderMax;
        // Visible items use only the green threshold as an upper limit. For example, with green
        // 15, a value of 12 gives 2 and a value of 20 gives 0 unless the item is capped.
        if (locationInfo.visible) {
            return (capped || value <= greenThreshold) ? 2 : 0;
        } else if (easyMode) {
            if (!locationInfo.primary) {
                redThreshold = greenThreshold;
            }
            return locationInfo.special ? value >= redThreshold ? 2 : 0 : capped || value <= redThreshold ? 2 : 0;
        } else if (locationInfo.enabled) {
            return (value < redThreshold || (!capped && value > greenThreshold)) ? 0 : 2;
        } else {
            if (!(value < redThreshold)) {
                return value > greenThreshold ? 2 : 1;
            }
            return 0;
        }
    }

    public static boolean allowStops(Context context) {
        return context.getSharedPreferences("crow_settings", 0).getBoolean("allow_stops", true);
    }

    public static boolean easyRates(Context context) {
        return context.getSharedPreferences("crow_settings", 0).getBoolean("easy_rates", true);
    }

    public static double getRedThreshold(Context context, LocationInfo locationInfo) {
        // The default comes from defaultRed; rounding matches getGreenThreshold.
        float f = context.getSharedPreferences("crow_settings", 0).getFloat("th_" + locationInfo.title + "_red", (float) locationInfo.defaultRed);
        double pow = Math.pow(10.0d, MathUtil.clamp(locationInfo.count, 0, 6));
        return Math.round(f * pow) / pow;
    }

    static {
        // Write index into the stop array; it advances in step with i2.
        int stopIndex = 0;
        // Slider stops: 0-30 by 1, 35-100 by 5, 110-300 by 10.
        IntProgression lowRange = new IntRange(0, 30, 1);
        // Each range is copied into a list of Doubles by draining its iterator until hasMore is
        // false.
        ArrayList lowStops = new ArrayList(CollectionUtils.sizeOf(lowRange));
        Iterator it = lowRange.iterator();
        while (true) {
            IntRangeIterator progressionIterator = (IntRangeIterator) it;
            if (!progressionIterator.hasMore) {
                break;
            }
            lowStops.add(Double.valueOf(progressionIterator.nextInt()));
        }
        IntProgression midRange = MathUtil.step(new IntRange(35, 100, 1), 5);
        ArrayList midStops = new ArrayList(CollectionUtils.sizeOf(midRange));
        Iterator it2 = midRange.iterator();
        while (true) {
            IntRangeIterator progressionIterator = (IntRangeIterator) it2;
            if (!progressionIterator.hasMore) {
                break;
            }
            midStops.add(Double.valueOf(progressionIterator.nextInt()));
        }
        // The lists are joined low, then mid, then high, so the stops stay in ascending order.
        ArrayList concat = ListUtils.concat(lowStops, midStops);
        IntProgression highRange = MathUtil.step(new IntRange(110, 300, 1), 10);
        ArrayList highStops = new ArrayList(CollectionUtils.sizeOf(highRange));
        Iterator it3 = highRange.iterator();
        while (true) {
            IntRangeIterator progressionIterator = (IntRangeIterator) it3;
            if (!progressionIterator.hasMore) {
                break;
            }
            highStops.add(Double.valueOf(progressionIterator.nextInt()));
        }
        ArrayList concat2 = ListUtils.concat(concat, highStops);
        // There are 65 stops in all: 31 low, 14 mid and 20 high.
        double[] dArr = new double[concat2.size()];
        int size = concat2.size();
        int i2 = 0;
        while (i2 < size) {
            Object next = concat2.get(i2);
            i2++;
            dArr[stopIndex] = ((Number) next).doubleValue();
            stopIndex++;
        }
        // The stop table dArr is passed only to price and miles; the other six items get null
        // there.
        price = new LocationInfo("price", "Price Range", "£", 0.0d, 300.0d, 1.0d, 0.0d, 300.0d, 0, "The fare alone, no per-mile/hour maths. Between Min-Max = green, outside = red. Right end reads £300+.", dArr, true, true, 12288);
        mile = new LocationInfo("mile", "Earnings per Mile", "£/mi", 0.0d, 5.0d, 0.05d, 1.0d, 0.7d, 2, "Fare ÷ whole journey miles (pickup + trip).", null, false, false, 64512);
        hour = new LocationInfo("hour", "Earnings per Hour", "£/hr", 0.0d, 50.0d, 1.0d, 15.0d, 25.0d, 0, "Fare ÷ whole journey hours (pickup + trip). Right end reads £50+, green and above.", null, false, false, 64512);
        rating = new LocationInfo("rating", "Passenger Rating", "", 4.0d, 5.0d, 0.01d, 4.7d, 4.27d, 2, "Passenger's rating on the card.", null, false, false, 64512);
        miles = new LocationInfo("miles", "Total Miles", "mi", 0.0d, 300.0d, 1.0d, 0.0d, 120.0d, 0, "Whole journey in miles (pickup + trip). Between Min-Max = green, outside = red. Reads 300+.", dArr, false, false, 12288);
        split = new LocationInfo("split", "Journey Time Split", "%", 0.0d, 100.0d, 10.0d, 0.0d, 70.0d, 0, "Pickup's share of the journey, by minutes, nearest 10%. At or below the handle = green; above = red.", null, false, false, 60416);
        maxPickup = new LocationInfo("maxpickup", "Max Time To Pickup", "min", 1.0d, 60.0d, 1.0d, 1.0d, 15.0d, 0, "Pickup leg's own time. At or below handle = green; longer = red. Reads 60+.", null, false, false, 52224);
        maxTotal = new LocationInfo("maxtotal", "Max Time Total", "min", 1.0d, 120.0d, 1.0d, 1.0d, 91.0d, 0, "Whole journey time (pickup + trip). At or below handle = green; longer = red. Reads 120+.", null, false, false, 52224);
        all = ArrayUtils.asList(new LocationInfo[]{price, hour, split, maxPickup, maxTotal, mile, miles, rating});
        cappedKeys = Strings.toSet(new String[]{"miles", "price", "maxpickup", "maxtotal"});
    }
}
