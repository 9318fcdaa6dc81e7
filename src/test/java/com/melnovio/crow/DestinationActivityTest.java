/*
 * Exercises the destination screen and PostcodeLocator under Robolectric. Each test starts a fresh
 * DestinationActivity with no position and waits for the postcode table. It then types into the
 * query field, reads the suggestion rows, presses buttons by their label and checks what lands in
 * crow_settings and in the destination history. Position is faked by writing a Location straight
 * into the static CrowUtils.lastLocation, so any result that depends on distance changes with
 * whether fix was called first.
 */
package com.melnovio.crow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.BackgroundTask;
import unnamed.Coordinates;
import unnamed.CrowUtils;
import unnamed.CrowUtilsKt;
import unnamed.LocationItem;
import unnamed.PostcodeLocator;

@RunWith(RobolectricTestRunner.class)
public class DestinationActivityTest {
    /**
     * Rebuilt by setUp before every test; type and press work only on its queryField and
     * suggestions.
     */
    private DestinationActivity activity;

    @Before
    public void setUp() throws InterruptedException {
        // Static and shared between tests; clearing it before the activity is built means a test
        // has a position only after it calls fix.
        CrowUtils.lastLocation = null;
        activity = Robolectric.buildActivity(DestinationActivity.class).setup().get();
        // The unit table loads on the crow-postcodes thread.
        PostcodeLocator.INSTANCE.ensureLoaded(activity);
        // Polls at most 200 times at 25 ms, about 5 seconds, and stops as soon as postcodeData is
        // set; if it is still null by then, the loop just ends and setUp does not fail.
        for (int i = 0; i < 200 && CrowUtils.postcodeData == null; i++) {
            Thread.sleep(25);
        }
    }

    /** A fix near Charing Cross, taken the given seconds ago. */
    private void fix(String provider, long ageSeconds) {
        Location location = new Location(provider);
        location.setLatitude(51.5074);
        location.setLongitude(-0.1278);
        // The age is set on the elapsed-realtime clock, so ageSeconds 200 stamps the fix 200 x 1
        // 000 000 000 = 200 000 000 000 ns before now; driverChoiceSavesAFreshFix relies on this
        // to tell old fixes from new ones.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() - ageSeconds * 1000000000L);
        // Written straight into the shared static rather than coming from a location provider, so
        // the provider string passed in, such as seed, is carried on the Location itself.
        CrowUtils.lastLocation = location;
    }

    /**
     * The rows are read straight after setText with no looper idle, so the suggestion list must be
     * rebuilt as the text changes; each row is cast to TextView.
     */
    private List<String> type(String text) {
        activity.queryField.setText(text);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < activity.suggestions.getChildCount(); i++) {
            rows.add(((TextView) activity.suggestions.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /**
     * Looks only at the direct children of the query field's parent and clicks the first whose
     * text equals the label; a button placed anywhere else gives the AssertionError.
     */
    private void press(String label) {
        LinearLayout body = (LinearLayout) activity.queryField.getParent();
        for (int i = 0; i < body.getChildCount(); i++) {
            if (body.getChildAt(i) instanceof TextView && label.equals(((TextView) body.getChildAt(i)).getText().toString())) {
                body.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private SharedPreferences prefs() {
        // The same preferences file the activity stores the destination in; mode 0 is
        // MODE_PRIVATE.
        return activity.getSharedPreferences("crow_settings", 0);
    }

    @Test
    public void districtUnitPostcodeAndTownOfferMilesAndSettingStoresThePick() {
        fix("gps", 5);
        // A district gives its name, three spaces and a distance under 1.0 mi from the fix; the
        // unit typed in mixed case without a space is normalised and lies 1.0 to 9.9 mi away, and
        // doubled inner spaces give the same rows as one.
        assertTrue(type("sw1a").get(0).matches("SW1A   0\\.\\d mi"));
        assertTrue(type("Sw1A1aa").get(0).matches("SW1A 1AA   \\d\\.\\d mi"));
        assertEquals(type("sw1a  1AA"), type("SW1A 1AA"));
        List<String> towns = type("newp");
        assertEquals(3, towns.size());
        assertTrue(towns.get(0), towns.get(0).startsWith("Newport (Isle of Wight)   "));
        // Clicking a town row copies only its label into the field, without the distance.
        activity.suggestions.getChildAt(0).performClick();
        assertEquals("Newport (Isle of Wight)", activity.queryField.getText().toString());
        // Setting the destination stores label, latitude and a non-zero set time, puts the pick
        // first in the history and finishes the activity.
        press("Set destination");
        assertEquals("Newport (Isle of Wight)", prefs().getString("dest_label", null));
        assertEquals(50.7014, prefs().getFloat("dest_lat", 0f), 1e-4);
        assertTrue(prefs().getLong("dest_set_ms", 0L) > 0L);
        assertEquals("Newport (Isle of Wight)", ((LocationItem) CrowUtilsKt.loadDestHistory(activity).get(0)).label);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void typedTextWithoutAPickIsResolvedAndAnUnknownPostcodeOffersNothing() {
        // An unknown unit inside a known district and an unknown district both give no rows.
        assertTrue(type("sw1a 9zz").isEmpty());
        assertTrue(type("zz9 9zz").isEmpty());
        // With no position at all, the heaviest towns come first and no miles are shown.
        List<String> towns = type("new");
        assertEquals(5, towns.size());
        assertEquals("Newcastle Upon Tyne (Tyne and Wear)", towns.get(0));
        assertEquals("Newport", towns.get(1));
        // No row is clicked: the typed text alone is resolved when the button is pressed, to
        // within 2e-4 degrees of the unit's latitude.
        type("sw1a 2aa");
        press("Set destination");
        assertEquals("SW1A 2AA", prefs().getString("dest_label", null));
        assertEquals(51.5034, prefs().getFloat("dest_lat", 0f), 2e-4);
    }

    @Test
    public void resolveGoesUnitThenDistrictCentreThenBareDistrictThenNearestTown() {
        PostcodeLocator locator = PostcodeLocator.INSTANCE;
        // Each resolve step is reported in the tag: the exact unit first, then the district centre
        // with the typed text kept as label, then a bare district.
        assertEquals("postcode - this exact postcode", locator.resolvePostcode(activity, "w1a1aa").tag);
        Coordinates centre = locator.resolvePostcode(activity, "SW1A 9ZZ");
        assertEquals("postcode - centre of district SW1A", centre.tag);
        assertEquals("SW1A 9ZZ", centre.label);
        assertEquals("postcode district - its centre", locator.resolvePostcode(activity, "np20").tag);
        // A town name shared by several places gives null while there is no fix; with a fix the
        // nearest is chosen, and the tag gives the count and both distances, 8 and 211 mi here.
        assertNull(locator.resolvePostcode(activity, "richmond"));
        fix("gps", 5);
        Coordinates town = locator.resolvePostcode(activity, "Richmond");
        assertEquals(51.4613, town.latitude, 1e-4);
        assertEquals("town - nearest of 2 places with this name, 8 mi from you now (others: 211 mi)", town.tag);
    }

    @Test
    public void driverChoiceSavesAFreshFixAndRefusesAStaleOrSeededOne() throws InterruptedException {
        // The three cases run in this order: a 200-second-old gps fix is refused with a toast, a
        // seed fix stores nothing, and a 30-second-old gps fix is saved, so the age limit lies
        // between 30 and 200 seconds.
        fix("gps", 200);
        driverChoice();
        assertEquals("No location yet - try again in a moment", ShadowToast.getTextOfLatestToast());
        fix("seed", 0);
        driverChoice();
        assertFalse(prefs().contains("dest_label"));
        fix("gps", 30);
        driverChoice();
        assertEquals("Driver Choice", prefs().getString("dest_label", null));
        assertEquals(51.5074, prefs().getFloat("dest_lat", 0f), 1e-4);
        // The driver's own position becomes the destination but is not added to the history.
        assertTrue(CrowUtilsKt.loadDestHistory(activity).isEmpty());
    }

    @Test
    public void aFailedPostcodeLoadClearsTheFlagSoTheNextSearchRetries() {
        // A context whose getAssets throws makes the table load fail.
        ContextWrapper broken = new ContextWrapper(activity.getApplicationContext()) {
            @Override
            public AssetManager getAssets() {
                throw new IllegalStateException("no assets");
            }
        };
        // The flag is set first, so the assert shows that the task clears it on failure, which
        // lets a later search start the load again.
        CrowUtils.postcodeLoading = true;
        new BackgroundTask(broken, 1).run();
        assertFalse(CrowUtils.postcodeLoading);
    }

    private void driverChoice() throws InterruptedException {
        // Toasts are reset first so the loop waits for this press's toast rather than an earlier
        // one.
        ShadowToast.reset();
        press("Driver Choice");
        // At most 500 rounds of 10 ms, idling the main looper each round so results posted from
        // background work run; if no toast comes, for example for the seed fix, it gives up after
        // about 5 seconds without failing.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
