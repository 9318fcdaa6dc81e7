package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * The GPS fixes, every second while the service reads offers: each becomes CrowUtils.lastLocation
 * (with its bearing in lastBearing) and is counted into the miles driven (CrowUtils.distanceTracker).
 */
public final class LocationFeed implements LocationListener {
    public static final LocationFeed INSTANCE = new LocationFeed();

    /** Without location permission nothing is asked for. */
    public static void start(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0F, INSTANCE, Looper.getMainLooper());
        } catch (Throwable ignored) {
        }
    }

    /** Stops the fixes and logs the miles counted so far. */
    public static void stop(Context context) {
        try {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(INSTANCE);
            CrowDatabase.logEventWithDefaults(8, context, "miles", CrowUtils.distanceTracker.summary());
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        CrowUtils.lastLocation = location;
        CrowUtils.lastBearing = location.getBearing();
        // No accuracy counts as inaccurate, no speed as unknown
        CrowUtils.distanceTracker.update(location.getTime(), location.getLatitude(), location.getLongitude(),
                location.hasAccuracy() ? location.getAccuracy() : 0.0F, location.hasSpeed() ? location.getSpeed() : -1.0F);
    }
}
