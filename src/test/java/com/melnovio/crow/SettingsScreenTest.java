/*
 * Robolectric tests that open SettingsActivity, work its controls the way a finger would and check
 * where each value lands: the "crow_settings" preferences, static fields of other classes, offer
 * evaluations, the event log, dialogs, toasts and started intents. Controls are located by their
 * shown text, or by type under a labelled view, then clicked or dragged with synthetic touch
 * events. Static state that one test changes is set back before each test. idle moves the main
 * looper's fake clock and runs what falls due, while sleepReal waits in real time for work timed
 * on the wall clock or run on other threads.
 */
package com.melnovio.crow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import unnamed.AccessibilityHolder;
import unnamed.AccessibilityUtils;
import unnamed.ClipRangeView;
import unnamed.EngineChoice;
import unnamed.FareThresholds;
import unnamed.FeatureFlags;
import unnamed.LetterEditText;
import unnamed.NetworkState;
import unnamed.OfferSoundPlayer;
import unnamed.RangeSliderView;
import unnamed.SettingsStore;
import unnamed.Strings;
import unnamed.ThemeRegistry;
import unnamed.TtsManager;
import unnamed.UiTask;
import unnamed.ValueSlider;
import unnamed.VolumeRateView;

/**
 * The settings screen's jobs: each control stores its value and the place that reads it sees the
 * change. Waits in src/pending for SettingsActivity to join the build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class SettingsScreenTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preferences file the screen writes to; tests read keys from it and commit values into it
     * before opening a fresh activity.
     */
    final SharedPreferences prefs = app.getSharedPreferences("crow_settings", 0);

    @Before
    public void reset() {
        // Static fields are set back here so that one test's theme or playing slot cannot carry
        // into the next.
        ThemeRegistry.current = ThemeRegistry.themes.get(0);
        OfferSoundPlayer.currentSlot = null;
        // Every media source reports a 2000 ms duration with no preparation delay, which is where
        // the clip label's "of 2.0s" and the 2100 ms idles that play a clip to its end come from.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs each task due by then; idle(0) runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void sleepReal(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Turns an interruption into a test failure, so callers need not declare
            // InterruptedException.
            throw new AssertionError(e);
        }
    }

    SettingsActivity open() {
        // setup() takes the activity through create, start and resume; every call builds a new
        // activity, which is how tests see the screen rebuilt from stored values.
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs the work onCreate posted to the main looper, so the screen is complete before the
        // test looks at it.
        idle(0);
        return a;
    }

    /** The first shown TextView under root whose text is text, else the first that starts with it. */
    static TextView find(View root, String text) {
        // The exact pass covers the whole tree before any prefix match is tried, so an exact label
        // deeper down wins over an earlier one that only starts with the text.
        TextView exact = find(root, text, true);
        return exact != null ? exact : find(root, text, false);
    }

    static TextView find(View root, String text, boolean exact) {
        // Only this view's own visibility is checked, so a GONE or INVISIBLE section and
        // everything inside it never match.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView) {
            String shown = ((TextView) root).getText().toString();
            if (exact ? shown.equals(text) : shown.startsWith(text)) return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth-first in child order: the first match in layout order is returned.
                TextView found = find(((ViewGroup) root).getChildAt(i), text, exact);
                if (found != null) return found;
            }
        }
        return null;
    }

    static TextView find(Activity a, String text) {
        TextView found = find(a.getWindow().getDecorView(), text);
        // The searched text is the failure message, so a missing label names itself.
        assertNotNull(text, found);
        return found;
    }

    /** The first view of type under root. */
    static <T extends View> T first(View root, Class<T> type) {
        // The root itself counts, and the search is depth-first in child order.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger down at fromX, past the touch slop, dragging what it holds to toX, and lifted. */
    static void drag(View view, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        // 20 dp in the drag's direction, zero when fromX equals toX; at this config's xhdpi
        // density of 2 that is 40 px.
        float slop = Math.signum(toX - fromX) * 20 * view.getResources().getDisplayMetrics().density;
        // Every point after the down is shifted by the slop, so a view that only starts dragging
        // once past the slop still sees toX - fromX of travel; e.g. 100 to 200 gives 100, 140,
        // 190, 240.
        float[] xs = {fromX, fromX + slop, (fromX + toX) / 2 + slop, toX + slop};
        for (int i = 0; i < xs.length; i++) {
            // Each event shares the down time t and comes 20 ms after the last; the first is the
            // down, the rest are moves.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX + slop, y, 0));
    }

    static View card(TextView title) {
        // The view two levels above a title, which the tests treat as the card holding that
        // title's controls.
        return (View) title.getParent().getParent();
    }

    @Test
    public void topSwitchesAreStoredAndReachTheJudging() {
        SettingsActivity a = open();
        // An extra stop counts against an offer once stops are not allowed
        assertEquals(Integer.valueOf(2), Strings.evaluateOffer(a, 30, 5, 1, 25, 10, 4.9, "", null, 1, false, "", "", false).stopsKey);
        // The tile's label is two lines; the stored value defaults to true when the key is absent.
        find(a, "Allow\nSTOPS").performClick();
        assertFalse(prefs.getBoolean("allow_stops", true));
        // Once settled the change is logged
        idle(1600);
        // Exactly one matching row must exist; the cursor is closed by the try block.
        try (android.database.Cursor c = unnamed.CrowDatabase.getDatabase(app, unnamed.RunMode.REAL)
                .rawQuery("SELECT 1 FROM event_log WHERE event = 'setting_change' AND detail = 'allow_stops=false'", null)) {
            assertEquals(1, c.getCount());
        }
        // The same offer as above now gets stops key 0 instead of 2.
        assertEquals(Integer.valueOf(0), Strings.evaluateOffer(a, 30, 5, 1, 25, 10, 4.9, "", null, 1, false, "", "", false).stopsKey);
        find(a, "Easy\nNumbers").performClick();
        find(a, "RESERVE\nWarning").performClick();
        assertFalse(FareThresholds.easyRates(a));
        assertFalse(FareThresholds.reservationWarning(a));
        // Leaving easy mode puts an inverted range right and rebuilds the screen with the tuner
        prefs.edit().putFloat("th_hour_red", 30f).putFloat("th_hour_green", 20f).commit();
        // The tuner is not part of the screen while easy mode is on.
        assertNull(find(a.getWindow().getDecorView(), "Look delay tuner"));
        find(a, "Easy\nSetup").performClick();
        assertFalse(FareThresholds.easyMode(a));
        // The red threshold comes back at 20, the old green value, so the pair is no longer
        // inverted.
        assertEquals(20.0, FareThresholds.getRedThreshold(a, FareThresholds.hour), 1e-9);
        SettingsActivity rebuilt = open();
        assertNotNull(find(rebuilt, "Look delay tuner"));
    }

    @Test
    public void runningCostIsStoredAndTakenOffEveryOffer() {
        SettingsActivity a = open();
        TextView label = find(a, "Running cost per mile");
        // The slider is looked for only beside its label, under the label's parent.
        ValueSlider slider = first((View) label.getParent(), ValueSlider.class);
        drag(slider, slider.valueToX(0), slider.valueToX(50), slider.getHeight() / 2f);
        assertEquals("Running cost per mile: 50p", label.getText().toString());
        assertEquals(50, prefs.getInt("running_cost_ppm", 0));
        // £30 over 20 miles keeps £1 a mile
        assertEquals(1.0, Strings.evaluateOffer(a, 30, 10, 5, 30, 15, null, "", null, 0, false, "", "", false).perMile, 1e-9);
    }

    @Test
    public void tripMeasureSlidersStoreTheirThresholdsAndExplainThemselves() {
        SettingsActivity a = open();
        // Easy mode: one handle; per hour is judged on its green threshold
        RangeSliderView hour = first(card(find(a, "Earnings per Hour")), RangeSliderView.class);
        // In easy mode the single handle is dragged from 25 to 40.
        drag(hour, hour.valueToX(25), hour.valueToX(40), hour.getHeight() / 2f);
        assertEquals(40.0, FareThresholds.getGreenThreshold(a, FareThresholds.hour), 1e-9);
        // Help is looked for only inside this card, so other cards' help buttons are not hit.
        find((View) card(find(a, "Earnings per Hour")), "?  Help").performClick();
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Fare \u00f7 whole journey hours"));
        // Both handles outside easy mode: the low one is the red threshold
        prefs.edit().putBoolean("easy_mode", false).commit();
        // A new activity is needed for the screen to show two handles after easy mode was switched
        // off in preferences.
        SettingsActivity full = open();
        hour = first(card(find(full, "Earnings per Hour")), RangeSliderView.class);
        // The handle at 15 is pulled down to 5, leaving the green value of 40 from the earlier
        // drag in place.
        drag(hour, hour.valueToX(15), hour.valueToX(5), hour.getHeight() / 2f);
        assertEquals(5.0, FareThresholds.getRedThreshold(a, FareThresholds.hour), 1e-9);
        assertEquals(40.0, FareThresholds.getGreenThreshold(a, FareThresholds.hour), 1e-9);
    }

    @Test
    public void resultsPanelOptionsReachTheServiceAndTheDraggablePreview() {
        SettingsActivity a = open();
        find(a, "Horizontal").performClick();
        find(a, "Rating").performClick();
        TextView opacity = find(a, "Opacity");
        ValueSlider slider = first((View) opacity.getParent(), ValueSlider.class);
        drag(slider, slider.valueToX(100), slider.valueToX(60), slider.getHeight() / 2f);
        FeatureFlags panel = SettingsStore.loadPnSettings(a);
        // Mode 1 is what choosing Horizontal stores.
        assertEquals(1, panel.mode);
        assertTrue(panel.showRating);
        assertEquals(60, panel.alpha);
        // A second after a change the preview shows over the screen for three seconds, and the service hears of it
        idle(1100);
        assertTrue(a.previewing);
        assertTrue(AccessibilityHolder.previewActive);
        View preview = a.previewLayer.getChildAt(0);
        // The stored opacity of 60 is shown as an alpha of 0.6.
        assertEquals(0.6f, preview.getAlpha(), 1e-6f);
        // Horizontal panels move up and down only
        long t = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // A move to y 2000 goes past the bottom of this 740 dp screen, so the stored vertical
        // position ends at its limit of 1.
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 2000, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 50, 2000, 0));
        assertEquals(1f, prefs.getFloat("pn_fy", 0f), 1e-6f);
        assertEquals(1f, SettingsStore.loadPnSettings(a).verticalBias, 1e-6f);
        // The three seconds are wall-clock time
        sleepReal(3000);
        // After the real wait, the fake clock is also moved past three seconds so the looper runs
        // the hide.
        idle(3100);
        assertFalse(a.previewing);
        assertFalse(AccessibilityHolder.previewActive);
    }

    @Test
    public void lookDelayTunerGoesLiveAndResetsTo300() {
        // Easy mode off is what puts the tuner on the screen; level 3 is stored in both files so
        // that reset has something to clear.
        prefs.edit().putBoolean("easy_mode", false).putInt("level", 3).commit();
        app.getSharedPreferences("crow_tuner", 0).edit().putInt("level", 3).commit();
        SettingsActivity a = open();
        TextView status = find(a, "Reader uses now:");
        find(a, "Use the tuner's value").performClick();
        assertTrue(AccessibilityUtils.liveMode);
        assertTrue(status.getText().toString().contains("(tuner)"));
        find(a, "Reset tuning").performClick();
        // The confirming Reset button is in the dialog the first click opened.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Reset").performClick();
        assertEquals(0, AccessibilityUtils.tunerState.level);
        assertEquals(300, AccessibilityUtils.lookMs);
        // The toast is posted to the looper, so it only exists after idling.
        idle(0);
        assertEquals("Tuning reset to 300 ms", ShadowToast.getTextOfLatestToast());
        assertTrue(status.getText().toString().startsWith("Reader uses now: 300 ms (tuner)"));
    }

    @Test
    public void voiceVolumeAndSpeedAreStoredAndASampleSpeaksUntilTheNextTouch() throws Exception {
        SettingsActivity a = open();
        VolumeRateView voice = first(a.getWindow().getDecorView(), VolumeRateView.class);
        // The speed handle (S) from 1.4x down to 1.0x
        float y = voice.getHeight() / 2f + voice.getTrackOffset();
        // The test maps a rate to a fraction of the track as (tenths - 5) / 25, a track from 0.5x
        // to 3.0x: 1.4x is 9/25 = 0.36 and 1.0x is 5/25 = 0.2.
        drag(voice, voice.fractionToX((14 - 5) / 25f), voice.fractionToX((10 - 5) / 25f), y);
        assertEquals(1.0f, SettingsStore.getVoiceRate(a), 0.05f);
        assertEquals(prefs.getInt("pn_voice_rate", 0), voice.rate);
        // On release a sample is spoken in the background, once the engine is up
        a.executor.submit(() -> null).get();
        // The sample can only be spoken after the engine reports it has started.
        TextToSpeechHelper.init();
        assertEquals(TtsManager.formatRateLabel(a), shadowOf(TtsManager.engine).getLastSpokenText());
        assertTrue(a.previewTouching);
        sleepReal(1000);
        long t = SystemClock.uptimeMillis();
        // A touch anywhere on the activity ends the sample.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(shadowOf(TtsManager.engine).isStopped());
        assertFalse(a.previewTouching);
    }

    @Test
    public void howThisWorksExplainsTheLoudness() {
        SettingsActivity a = open();
        // The label starts with a circled-i sign and two spaces.
        find(a, "\u24d8  How this works").performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, "How the voice sounds work"));
        assertNotNull(find(dialog, "Top handle (V)"));
    }

    @Test
    public void alertSlotsChooseClearPlayAndStopTheirClip() {
        SettingsActivity a = open();
        TextView green = find(a, "Green");
        // The row is three levels above the slot's name, and all later lookups stay inside it so
        // other slots' buttons are not hit.
        View row = (View) green.getParent().getParent().getParent();
        find(row, "Choose").performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        Intent pick = started.intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("audio/*", pick.getType());
        // The test expects request code 202 for this pick.
        assertEquals(202, started.requestCode);
        Uri clipUri = Uri.parse("content://clips/green.ogg");
        // Registers a 2000 ms duration for this URI so the screen can read the clip's length.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, clipUri), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(clipUri));
        // The green slot is number 2.
        assertEquals("content://clips/green.ogg", OfferSoundPlayer.getSlotUri(a, 2));
        // Normalising runs off the main thread, so this polls for up to 5 s of real time, running
        // the looper each round, until a slot plays.
        for (int i = 0; i < 100 && OfferSoundPlayer.currentSlot == null; i++) {
            sleepReal(50);
            idle(0);
        }
        // Normalised, the clip plays at once; its button stops it
        assertEquals(Integer.valueOf(2), OfferSoundPlayer.currentSlot);
        // While playing, the button shows the stop sign; after stopping it goes back to the play
        // sign.
        TextView play = find(row, "\u25a0");
        play.performClick();
        assertNull(OfferSoundPlayer.currentSlot);
        idle(10);
        assertEquals("\u25b6", play.getText().toString());
        play.performClick();
        assertEquals(Integer.valueOf(2), OfferSoundPlayer.currentSlot);
        // 2100 ms outlasts the 2000 ms clip, so playback ends by itself and the button resets.
        idle(2100);
        assertEquals("\u25b6", play.getText().toString());
        // The clip bar: the end handle pulled in is stored, the label follows and that window plays
        TextView clip = find(row, "clip: ");
        assertEquals("clip: 0.0s - 2.0s of 2.0s", clip.getText().toString());
        ClipRangeView bar = first(row, ClipRangeView.class);
        drag(bar, bar.timeToX(2000), bar.timeToX(1500), bar.getHeight() / 2f);
        long end = OfferSoundPlayer.getSlotEnd(a, 2);
        // The stored end only has to fall between 500 and just under 1600 ms, not exactly at 1500.
        assertTrue(end >= 500 && end < 1600);
        // The label is checked against whatever end was stored, formatted to one decimal.
        assertEquals(String.format("clip: 0.0s - %.1fs of 2.0s", end / 1000f), clip.getText().toString());
        assertEquals(Integer.valueOf(2), OfferSoundPlayer.currentSlot);
        idle(2100);
        find(row, "Cancel").performClick();
        assertNull(OfferSoundPlayer.getSlotUri(a, 2));
        // Found by prefix: "None" matches the label "None selected".
        assertEquals("None selected", find(row, "None").getText().toString());
    }

    @Test
    public void voiceLanguageIsPickedByLetterAndAFailingVoiceOffersDownloads() throws Exception {
        SettingsActivity a = open();
        // The language list is the second child beside the label.
        LinearLayout list = (LinearLayout) ((ViewGroup) find(a, "Language for GigUP").getParent()).getChildAt(1);
        List engines = Arrays.asList(new EngineChoice("fr-FR", null, NetworkState.ON_PHONE),
                new EngineChoice("en-GB", null, NetworkState.NEEDS_INTERNET), new EngineChoice("en-US", "com.other.tts", NetworkState.NEEDS_DOWNLOAD));
        // Runs the task directly on the test thread, filling the list with these three engines.
        new UiTask(list, engines, a, 6).run();
        // "en-GB" is the stored default, so the field starts there
        TextView field = first(list, LetterEditText.class);
        assertEquals("United Kingdom (English)", field.getText().toString());
        assertNotNull(find(list, "This voice needs internet each time it speaks."));
        // Two presses of U move the field from United Kingdom to United States.
        field.onKeyDown(KeyEvent.KEYCODE_U, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_U));
        field.onKeyDown(KeyEvent.KEYCODE_U, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_U));
        assertEquals("United States (English)", field.getText().toString());
        assertEquals("en-US", TtsManager.resolveLanguage(a));
        // Picking a voice also stores the package of the engine that provides it.
        assertEquals("com.other.tts", prefs.getString("tts_engine", null));
        assertNotNull(find(list, "This voice is not on your phone - it needs a download."));
        // The picked voice can't speak: the screen says so and "Download voices" opens the engine's installer
        TtsManager.reportVoiceFailure(-8, a, "en-US", "offer");
        // The failure report is posted to the looper before the screen shows it.
        idle(0);
        assertNotNull(find(list, "The voice United States (English) could not speak"));
        tap(find(list, "Download voices"));
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals("android.speech.tts.engine.INSTALL_TTS_DATA", install.getAction());
        // The installer intent goes to the package of the engine that failed.
        assertEquals("com.other.tts", install.getPackage());
    }

    @Test
    public void themeTilesRecolourTheApp() {
        SettingsActivity a = open();
        find(a, "Teal").performClick();
        assertEquals("teal", prefs.getString("ui_theme", null));
        assertEquals("teal", ThemeRegistry.current.id);
    }

    @Test
    public void recoveryAndAboutRows() {
        SettingsActivity a = open();
        tap(find(a, "Show my recovery code"));
        idle(0);
        // With no code stored yet, a toast is shown instead of a dialog.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your recovery code isn't ready yet"));
        app.getSharedPreferences("crow_recovery", 0).edit().putString("code", "abcd2345").commit();
        tap(find(a, "Show my recovery code"));
        // A stored "abcd2345" is shown in upper case with a dash after four characters.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ABCD-2345"));
        // Recovering needs this phone's own account.
        app.getSharedPreferences("crow_settings", 0).edit().putString("mst_account_code", "WXYZ-2345").commit();
        tap(find(a, "Recover my account"));
        android.app.Dialog recover = ShadowDialog.getLatestDialog();
        assertNotNull(find(recover.getWindow().getDecorView(), "Recover your account"));
        find(recover.getWindow().getDecorView(), "Cancel").performClick();
        // Cancel must dismiss the recovery dialog.
        assertFalse(recover.isShowing());
        tap(find(a, "About GigUP"));
        assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The speech engine's start, as the host reports it. */
    static class TextToSpeechHelper {
        static void init() {
            // Fires the listener the engine was created with as a successful start, then runs what
            // it posts.
            shadowOf(TtsManager.engine).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
            idle(10);
        }
    }

    /** A tap on the row or button that holds view. */
    static void tap(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        // Unlike a full click helper, this does not run the looper; callers idle when they need
        // the result.
        view.performClick();
    }
}
