package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.graphics.drawable.GradientDrawable;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.Set;

/**
 * Equality, late-init and closing helpers; also the offer judging (evaluateOffer, previewOffer)
 * and loadBitmap for support pictures.
 */
public final class Strings {
    /** The JPEG qualities a support picture tries, best first, until it fits the upload limit. */
    public static final int[] JPEG_QUALITIES = {85, 70, 55, 40};

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean equal(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean areSame(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean matches(Object a, Object b) {
        return areEqual(a, b);
    }

    public static int compare(int a, int b) {
        return Comparisons.compare(a, b);
    }

    /** Thrown on reading a field that is set later and has not been set yet. */
    public static void throwUninitialized(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }

    public static void throwUninitializedProperty(String name) {
        throwUninitialized(name);
    }

    public static void fail(String name) {
        throwUninitialized(name);
    }

    /** Closes c after a failure; a failure to close is added to cause, which is on its way out. */
    public static void closeFinally(Closeable c, Throwable cause) {
        try {
            c.close();
        } catch (Throwable t) {
            cause.addSuppressed(t);
        }
    }

    public static Set toSet(Object[] items) {
        return ArrayUtils.toSet(items);
    }

    public static GradientDrawable paddedBackground(View view, int left, int top, int right, int bottom) {
        return CommonUtils.paddedBackground(view, left, top, right, bottom);
    }

    /** The sample offer that the settings screen's panel preview shows, judged by the driver's thresholds. */
    public static RideVerdict previewOffer(Context context) {
        return evaluateOffer(context, 14.5, 6, 2.1, 19, 7.4, 4.92, "", null, 0, false, "", "", false);
    }

    /**
     * Judges an offer by the driver's thresholds, one check each through FareThresholds.rateValue
     * (2 green, 1 amber, 0 red): the fare, the earnings per hour and per mile after the running
     * cost (running_cost_ppm), the total miles, the pickup's share of the time (nearest 10%), the
     * pickup time, the total time and the rating; extra stops fail unless allowed. The verdict is
     * the worst check: 2 good, 1 consider, 0 below target. With a destination saved, the compass
     * shows where the drop-off lies and whether it ends nearer to the destination.
     */
    public static RideVerdict evaluateOffer(Context context, double fare, int pickupMin, double pickupMi, int tripMin,
            double tripMi, Double rating, String tripAddr, double[] coordinates, int stops, boolean unreadable,
            String pickupAddr, String button, boolean reservation) {
        RideVerdict v = new RideVerdict();
        double miles = pickupMi + tripMi;
        int minutes = pickupMin + tripMin;
        double kept = fare - miles * context.getSharedPreferences("crow_settings", 0).getInt("running_cost_ppm", 0) / 100.0;
        v.price = fare;
        v.priceKey = FareThresholds.rateValue(context, FareThresholds.price, fare);
        if (minutes > 0) {
            v.perHour = kept * 60.0 / minutes;
            v.perHourKey = FareThresholds.rateValue(context, FareThresholds.hour, v.perHour);
            v.minutesKeyA = FareThresholds.rateValue(context, FareThresholds.split, Math.round(pickupMin * 10.0 / minutes) * 10.0);
            v.minutesKeyB = FareThresholds.rateValue(context, FareThresholds.maxTotal, minutes);
        }
        if (miles > 0) {
            v.perMile = kept / miles;
            v.perMileKey = FareThresholds.rateValue(context, FareThresholds.mile, v.perMile);
        }
        v.distance = miles;
        v.distanceKey = FareThresholds.rateValue(context, FareThresholds.miles, miles);
        v.pickupMinutes = pickupMin;
        v.pickupKey = FareThresholds.rateValue(context, FareThresholds.maxPickup, pickupMin);
        v.minutes = tripMin;
        v.secondValue = minutes;
        v.rating = rating;
        v.ratingKey = rating == null ? null : FareThresholds.rateValue(context, FareThresholds.rating, rating);
        v.stops = stops;
        v.stopsKey = stops <= 0 ? null : FareThresholds.allowStops(context) ? 2 : 0;
        v.reserve = reservation;
        v.unreadable = unreadable;
        int verdict = 2;
        for (Integer key : new Integer[]{v.priceKey, v.perHourKey, v.perMileKey, v.distanceKey, v.pickupKey,
                v.minutesKeyA, v.minutesKeyB, v.ratingKey, v.stopsKey}) {
            if (key != null) {
                verdict = Math.min(verdict, key);
                v.speechCount += key == 0 ? 1 : 0;
            }
        }
        // The drop-off against the way to the destination: 0 degrees = straight towards it
        SharedPreferences prefs = context.getSharedPreferences("crow_settings", 0);
        LocationResult dropoff = prefs.getString("dest_label", null) == null || !prefs.contains("dest_lat") ? null
                : PostcodeLocator.INSTANCE.locate(context, coordinates, tripAddr);
        if (dropoff != null) {
            double lat = prefs.getFloat("dest_lat", 0.0F);
            double lon = prefs.getFloat("dest_lon", 0.0F);
            double toDestination = PostcodeLocator.bearingDegrees(coordinates[0], coordinates[1], lat, lon);
            v.bearing = new CompassState((dropoff.bearing - toDestination + 360.0) % 360.0);
            v.closer = PostcodeLocator.distanceMiles(dropoff.target.lat, dropoff.target.lng, lat, lon)
                    < PostcodeLocator.distanceMiles(coordinates[0], coordinates[1], lat, lon);
        }
        v.verdict = verdict;
        v.colorKey = verdict;
        v.animated = verdict == 2;
        return v;
    }

    /** The picture at uri, shrunk by powers of two to at most 1600 px a side; null if it doesn't decode. */
    public static Bitmap loadBitmap(Context context, Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 1600) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
