/*
 * Checks TestActivity, which reads offers from the DEMO-mode offer_log table and shows one at a
 * time as a card with a verdict panel, along with browse buttons, stored drag positions, a compass
 * and a guessing game. Each test starts with an empty DEMO offer_log, no last location, pn_mode 2
 * and pn_sounds off. Offers are added through CrowAccessibilityService.storeOffer, so the screen
 * reads rows in the same form the service writes them. Touches go straight to each view's
 * registered OnTouchListener, and the main looper is idled or advanced to run posted work and
 * timers.
 */
package com.melnovio.crow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import unnamed.AccessibilityHolder;
import unnamed.CrowDatabase;
import unnamed.CrowUtils;
import unnamed.Offer;
import unnamed.RideVerdict;
import unnamed.RunMode;
import unnamed.Strings;
import unnamed.TtsManager;

/** The Test screen replays the DEMO offers that the service's own logging stored. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("crow_settings", 0);
        // Visual only: no speech unless a test asks for it
        prefs.edit().putInt("pn_mode", 2).putBoolean("pn_sounds", false).apply();
        // Clears every DEMO row, so each test's counts start at 0.
        CrowDatabase.getDatabase(app, RunMode.DEMO).delete("offer_log", null, null);
        // With no last location, the compass has no position unless a test sets one.
        CrowUtils.lastLocation = null;
    }

    /**
     * Only the fare and the pickup and trip times and distances vary; the rating, places, button
     * and other fields are the same for every row.
     */
    static void store(double fare, int pickupMin, double pickupMi, int tripMin, double tripMi) {
        CrowAccessibilityService.storeOffer(RuntimeEnvironment.getApplication(), new Offer(-1, "2026-03-02T08:15:00",
                fare, 4.9, pickupMin, pickupMi, tripMin, tripMi, "Canary Wharf, London E14 5AB", null, 0,
                "Baker Street, London NW1 6XE", "Match", "Comfort", null), RunMode.DEMO);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y) {
        // The arguments are the down time, the event time, the action, x, y and the meta state.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        // Calls the listener directly instead of dispatching the event, so only the screen's own
        // drag handler sees it; a view with no listener throws NullPointerException.
        shadowOf(view).getOnTouchListener().onTouch(view, event);
        // Events come from a pool, so each one is returned after use.
        event.recycle();
    }

    static void drag(View view, float x, float y, float toX, float toY) {
        // A drag is one down, a single move to the target and an up there.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** The card's last view is Match; its header's last view is ✕. */
    static View match(TestActivity a) {
        // The card is the first child of mockCardLayer.
        ViewGroup card = (ViewGroup) a.mockCardLayer.getChildAt(0);
        return card.getChildAt(card.getChildCount() - 1);
    }

    @Test
    public void emptyDatabaseSaysSoAndTheKeepAliveFollowsTheScreen() {
        ActivityController<TestActivity> screen = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity a = screen.get();
        assertEquals("No offers stored on this phone yet.", a.caption.getText().toString());
        // With no rows the count reads "0 of 0", not "card x of y".
        assertEquals("0 of 0", a.countText.getText().toString());
        assertFalse(a.olderButton.isEnabled());
        assertFalse(a.newerButton.isEnabled());
        assertEquals(0, a.mockCardLayer.getChildCount());
        // Opening the screen starts the AudioKeepAlive service.
        assertEquals(AudioKeepAlive.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        screen.pause().stop().destroy();
        // Destroying the screen stops that service.
        assertEquals(AudioKeepAlive.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void browsesTheOffersWithTheirVerdictPanelAndKeepsTheShownOneOnResume() {
        store(14.5, 6, 1.8, 24, 9.6);
        store(6.0, 12, 4.0, 10, 3.0);
        // An opacity of 60 is shown as an alpha of 0.6.
        prefs.edit().putInt("pn_opacity", 60).apply();
        ActivityController<TestActivity> screen = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity a = screen.get();
        // The newest offer comes first, with its results panel over the card at the stored opacity
        assertEquals("card 2 of 2", a.countText.getText().toString());
        assertTrue(a.caption.getText().toString().startsWith("\u00a36.00 offer"));
        assertEquals(1, a.mockCardLayer.getChildCount());
        assertEquals(1, a.panelLayer.getChildCount());
        assertEquals(0.6f, a.panelLayer.getChildAt(0).getAlpha(), 1e-6f);
        assertTrue(AccessibilityHolder.panelShowing);
        assertFalse(a.newerButton.isEnabled());
        // Older moves to card 1, which disables Older and enables Newer.
        a.olderButton.performClick();
        assertEquals("card 1 of 2", a.countText.getText().toString());
        assertTrue(a.caption.getText().toString().startsWith("\u00a314.50 offer"));
        assertFalse(a.olderButton.isEnabled());
        assertTrue(a.newerButton.isEnabled());
        // A row logged while the screen was away appears; the shown offer stays
        screen.pause();
        // The row is stored while the screen is paused.
        store(9.0, 5, 1.0, 20, 8.0);
        screen.resume();
        // After resume the count includes the new row, but the shown offer stays card 1 instead of
        // jumping to the newest.
        assertEquals("card 1 of 3", a.countText.getText().toString());
        a.newerButton.performClick();
        assertEquals("card 2 of 3", a.countText.getText().toString());
    }

    @Test
    public void speaksTheVerdictAndStopsWhenPlaySoundsIsUnticked() throws Exception {
        // Mode 4 replaces the silent setting from reset, so this test hears the verdict spoken.
        prefs.edit().putInt("pn_mode", 4).apply();
        // A fresh engine with a UK voice available, reported as started, so speech is not queued.
        TtsManager.engine = null;
        TtsManager.ready = false;
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        TextToSpeech tts = TtsManager.getEngine(app);
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        store(14.5, 6, 1.8, 24, 9.6);
        TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Awaiting an empty task on the screen's worker gives the work queued there at start its
        // turn before the spoken text is checked.
        a.worker.submit(() -> { }).get();
        // The same offer fields are evaluated directly to get the expected sentence.
        RideVerdict verdict = Strings.evaluateOffer(app, 14.5, 6, 1.8, 24, 9.6, 4.9, "Canary Wharf, London E14 5AB",
                null, 0, false, "Baker Street, London NW1 6XE", "Match", false);
        assertEquals(TtsManager.buildSpokenText(app, verdict), shadowOf(tts).getLastSpokenText());
        a.playSoundsBox.setChecked(false);
        // Unticking Play sounds stops the engine at once.
        assertTrue(shadowOf(tts).isStopped());
    }

    @Test
    public void dragsAreStoredAndPutBackOnTheNextVisit() {
        store(14.5, 6, 1.8, 24, 9.6);
        TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Drags the card 800 px right and 800 px down.
        drag(a.mockCardLayer, 100, 100, 900, 900);
        float cardX = a.mockCardLayer.getTranslationX();
        float cardY = a.mockCardLayer.getTranslationY();
        assertTrue(cardX > 0);
        // Drags the results panel 300 px up.
        drag(a.resultsPanel, 100, 400, 100, 100);
        float controlsY = a.resultsPanel.getTranslationY();
        assertTrue(controlsY < 0);
        View panel = a.panelLayer.getChildAt(0);
        // Drags the panel 1950 px down, far past the bottom; the stored vertical fraction ends at
        // 1.0.
        drag(panel, 50, 50, 50, 2000);
        assertEquals(1.0F, prefs.getFloat("test_panel_fy", 0), 1e-6);

        // A new screen reads the stored positions; the idle lets any positioning it has posted
        // run.
        TestActivity again = Robolectric.buildActivity(TestActivity.class).setup().get();
        idle();
        // Restored positions must match within half a pixel.
        assertEquals(cardX, again.mockCardLayer.getTranslationX(), 0.5);
        assertEquals(cardY, again.mockCardLayer.getTranslationY(), 0.5);
        assertEquals(controlsY, again.resultsPanel.getTranslationY(), 0.5);
    }

    @Test
    public void compassPointsToTheStoredDestinationWhileNoPanelShows() {
        // Stores a destination and places the compass at fractions 1.0 across and down.
        prefs.edit().putString("dest_label", "King's Cross").putFloat("dest_lat", 51.5308F).putFloat("dest_lon", -0.1238F)
                .putFloat("compass_fx", 1.0F).putFloat("compass_fy", 1.0F).apply();
        Location here = new Location("gps");
        here.setLatitude(51.5014);
        here.setLongitude(-0.1419);
        // Stamping the fix with the current elapsed realtime gives it an age of zero.
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        CrowUtils.lastLocation = here;
        CrowUtils.lastBearing = 0.0;
        TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
        // One second of looper time lets the compass be placed and updated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(a.compassView);
        assertEquals(View.VISIBLE, a.compassView.getVisibility());
        // With compass_fx at 1.0, its x offset equals index 1 of the bounds that mockCardBounds
        // returns for the compass.
        assertEquals(a.mockCardBounds(a.compassView)[1], a.compassView.getTranslationX(), 0.5);
        // A bearing is computed from the fix to the destination.
        assertNotNull(a.compassView.getBearing());
        // With an offer its panel shows, and the compass makes way
        store(14.5, 6, 1.8, 24, 9.6);
        TestActivity withOffer = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals(View.GONE, withOffer.compassView.getVisibility());
    }

    @Test
    public void gameScoresGuessesOnRandomCardsAndEndsAfterMaxCards() throws Exception {
        store(14.5, 6, 1.8, 24, 9.6);
        store(6.0, 12, 4.0, 10, 3.0);
        store(30.0, 3, 1.0, 40, 20.0);
        store(9.0, 5, 1.0, 20, 8.0);
        TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Back first leaves the game only
        a.gameBox.setChecked(true);
        // Back while the game is on only unticks the game; the screen stays open.
        a.onBackPressed();
        assertFalse(a.gameBox.isChecked());
        assertFalse(a.isFinishing());
        a.gameBox.setChecked(true);
        assertEquals(View.VISIBLE, a.scoreText.getVisibility());
        // Card indices shown across rounds are collected, to check that more than one card is
        // drawn.
        Set<Integer> shown = new HashSet<>();
        for (int round = 1; round <= a.maxCards; round++) {
            assertTrue(a.caption.getText().toString().startsWith("Guess: will GigUP call this a GOOD ride?"));
            // Browsing is disabled during the game.
            assertFalse(a.olderButton.isEnabled() || a.newerButton.isEnabled());
            // Awaits an empty task on the loader, then idles, so the drawn card's load and its
            // posted display have finished.
            a.loader.submit(() -> { }).get();
            idle();
            shown.add(a.cardIndex);
            Offer offer = (Offer) a.offers.get(a.cardIndex);
            Integer code = Strings.evaluateOffer(app, offer.fare, offer.pickupMin, offer.pickupMi, offer.tripMin,
                    offer.tripMi, offer.rating, offer.tripAddr, null, 0, false, offer.pickupAddr, offer.button, false).verdict;
            // A guess of Match is right only when the verdict code is 2.
            boolean good = code != null && code == 2;
            int correct = a.correctCount;
            if (round == 1) {
                // Round one is answered with Match; the score rises only if the verdict was good.
                match(a).performClick();
                assertEquals(good ? correct + 1 : correct, a.correctCount);
                assertTrue(a.caption.getText().toString().startsWith(good ? "Correct!" : "Missed it"));
            } else {
                // Too slow: answered, never right
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
                assertEquals(correct, a.correctCount);
                assertTrue(a.caption.getText().toString().startsWith("Trip lost - too slow!"));
            }
            assertEquals(round, a.answeredCount);
            assertEquals(a.correctCount + "/" + round, a.scoreText.getText().toString());
            // Continue is the last view added to panelLayer.
            Button next = (Button) a.panelLayer.getChildAt(a.panelLayer.getChildCount() - 1);
            assertEquals("Continue", next.getText().toString());
            next.performClick();
        }
        // With four rows, more than one distinct index across the rounds shows the cards are not
        // always the same.
        assertTrue(shown.size() > 1);
        assertFalse(a.gameBox.isChecked());
        assertEquals(View.GONE, a.scoreText.getVisibility());
        // When the rounds run out, the game unticks itself and hides the score. The expected text
        // is written with 10, so it matches only while maxCards is 10.
        assertTrue(a.caption.getText().toString().startsWith("Game over: " + a.correctCount + " of 10 right"));
    }
}
