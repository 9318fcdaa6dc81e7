/*
 * Calls Strings.evaluateOffer through judge, which fixes the place names, the flags and a null
 * position, and varies only fare, pickup and trip minutes and miles, rating and stops. Each test
 * writes one or two settings to crow_settings with commit, then judges. Results come back as keys
 * where, going by the test names, 2 is good, 1 is consider and 0 is below target.
 */
package com.melnovio.crow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.RideVerdict;
import unnamed.Strings;

/** Strings.evaluateOffer against the driver's thresholds (crow_settings). */
@RunWith(RobolectricTestRunner.class)
public class JudgingTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * The position argument is null here, so any offer judged through this helper has no bearing,
     * as the last test checks.
     */
    RideVerdict judge(double fare, int pickupMin, double pickupMi, int tripMin, double tripMi, Double rating, int stops) {
        return Strings.evaluateOffer(context, fare, pickupMin, pickupMi, tripMin, tripMi, rating, "Canary Wharf", null,
                stops, false, "Baker Street", "Accept", false);
    }

    @Test
    public void aboveTheThresholdsIsGoodAndBelowIsBelowTarget() {
        // Per hour is fare over the pickup plus trip minutes: £30 over 5 + 25 = 30 minutes gives
        // 60.
        RideVerdict good = judge(30, 5, 1, 25, 10, 4.9, 0);
        assertEquals(Integer.valueOf(2), good.verdict);
        assertEquals(60.0, good.perHour, 1e-9);
        assertEquals(0, good.speechCount);
        // A long pickup and £9 an hour: two failed checks
        RideVerdict below = judge(6, 20, 2, 20, 5, 4.9, 0);
        assertEquals(Integer.valueOf(0), below.verdict);
        assertEquals(Integer.valueOf(0), below.pickupKey);
        assertEquals(Integer.valueOf(0), below.perHourKey);
        assertEquals(Integer.valueOf(2), below.priceKey);
        assertEquals(2, below.speechCount);
        // Raising the pickup limit leaves only the hourly rate failing
        context.getSharedPreferences("crow_settings", 0).edit().putFloat("th_maxpickup_green", 25f).commit();
        // With the pickup limit raised to 25, the 20-minute pickup now passes.
        assertEquals(Integer.valueOf(2), judge(6, 20, 2, 20, 5, 4.9, 0).pickupKey);
    }

    @Test
    public void betweenRedAndGreenIsConsiderOutsideEasyMode() {
        context.getSharedPreferences("crow_settings", 0).edit().putBoolean("easy_mode", false).commit();
        // £20 an hour, between the hourly red (15) and green (25)
        RideVerdict v = judge(10, 5, 1, 25, 9, null, 0);
        assertEquals(Integer.valueOf(1), v.perHourKey);
        assertEquals(Integer.valueOf(1), v.verdict);
        assertNull(v.ratingKey);
    }

    @Test
    public void runningCostAndStopsCountAgainstTheOffer() {
        context.getSharedPreferences("crow_settings", 0).edit().putInt("running_cost_ppm", 50).commit();
        // £30 less 50p a mile over 20 miles keeps £20 over 40 minutes
        RideVerdict v = judge(30, 10, 5, 30, 15, null, 0);
        // The rates use the net fare: 50p x (5 + 15) miles is £10 off £30, then £20 x 60 / 40
        // minutes gives 30 an hour and £20 / 20 miles gives 1 a mile.
        assertEquals(30.0, v.perHour, 1e-9);
        assertEquals(1.0, v.perMile, 1e-9);
        assertEquals(Integer.valueOf(2), v.verdict);
        // One stop passes while allow_stops keeps its default; the same offer drops to 0 once it
        // is set false.
        assertEquals(Integer.valueOf(2), judge(30, 10, 5, 30, 15, null, 1).stopsKey);
        context.getSharedPreferences("crow_settings", 0).edit().putBoolean("allow_stops", false).commit();
        assertEquals(Integer.valueOf(0), judge(30, 10, 5, 30, 15, null, 1).verdict);
    }

    @Test
    public void theDropOffIsWeighedAgainstTheWayToTheDestination() {
        // A destination to the north is stored, and the Westminster point is passed as the
        // position.
        context.getSharedPreferences("crow_settings", 0).edit().putString("dest_label", "York")
                .putFloat("dest_lat", 53.959f).putFloat("dest_lon", -1.0815f).commit();
        double[] westminster = {51.5017, -0.1349};
        // Heading north: Camden Town lies ahead, Brixton behind
        RideVerdict ahead = Strings.evaluateOffer(context, 20, 5, 1, 20, 5, null, "Camden Town",
                westminster, 0, false, "", "Accept", false);
        // The bearing runs from the position to the drop-off, about 5 degrees for Camden Town and
        // 176 for Brixton; closer is true only for the drop-off that lies towards York.
        assertEquals(5, ahead.bearing.degrees, 5);
        assertTrue(ahead.closer);
        RideVerdict behind = Strings.evaluateOffer(context, 20, 5, 1, 20, 5, null, "Acre Lane, Brixton",
                westminster, 0, false, "", "Accept", false);
        assertEquals(176, behind.bearing.degrees, 5);
        assertFalse(behind.closer);
        // Without a fix there is nothing to point from
        assertNull(judge(20, 5, 1, 20, 5, null, 0).bearing);
    }
}
