/*
 * Tests that location fixes fed through the location service reach the shared distance tracker as
 * raw, Doppler and filtered metres, and that stopping the feed stops updates. Totals are read as
 * differences from values taken before the fixes, since the tracker is static and shared.
 */
package com.melnovio.crow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CrowUtils;
import unnamed.DistanceTracker;
import unnamed.LocationFeed;

/** The settings screen's jobs and the values they reach. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * A GPS fix at fixed longitude, 5 m accuracy and 11 m/s, whose elapsed-realtime nanoseconds
     * match its time in milliseconds.
     */
    static Location fix(double lat, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(-0.13);
        l.setTime(time);
        l.setElapsedRealtimeNanos(time * 1_000_000L);
        l.setAccuracy(5f);
        l.setSpeed(11f);
        return l;
    }

    @Test
    public void milesCountTheGpsFixesTheServiceAsksFor() {
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DistanceTracker miles = CrowUtils.distanceTracker;
        double raw = miles.rawMeters, doppler = miles.dopplerMeters, filtered = miles.filteredMeters;
        LocationFeed.start(app);
        // 0.0001 degrees of latitude, one second apart at 11 m/s
        shadowOf(manager).simulateLocation(fix(51.5, 1_000_000L));
        shadowOf(manager).simulateLocation(fix(51.5001, 1_001_000L));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(51.5001, CrowUtils.lastLocation.getLatitude(), 1e-9);
        // 0.0001 degrees of latitude is about 11.1 m.
        assertEquals(11.1, miles.rawMeters - raw, 0.1);
        // The Doppler figure is speed times elapsed time: 11 m/s over 1 s is 11 m.
        assertEquals(11.0, miles.dopplerMeters - doppler, 1e-9);
        assertEquals(miles.rawMeters - raw, miles.filteredMeters - filtered, 1e-9);
        LocationFeed.stop(app);
        // Once the feed is stopped this fix does not reach the last location.
        shadowOf(manager).simulateLocation(fix(51.6, 1_002_000L));
        assertEquals(51.5001, CrowUtils.lastLocation.getLatitude(), 1e-9);
    }
}
