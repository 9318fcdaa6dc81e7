/*
 * Drives CrowAccessibilityService through the ReadingTest helpers and the Backend. It checks the
 * last line TtsManager's engine spoke and which OfferSoundPlayer slot and clip played. Each test
 * starts with two alert clips saved in crow_settings, slot 0 red and slot 2 green, and a speech
 * engine already initialised. Offers pass through the service's executor, and sometimes the main
 * looper, before any assertion. The Backend is stopped after each test.
 */
package com.melnovio.crow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import standin.Backend;
import unnamed.AccessibilityHolder;
import unnamed.AccountManager;
import unnamed.Offer;
import unnamed.OfferSoundPlayer;
import unnamed.RunMode;
import unnamed.TtsManager;

/**
 * An offer read from the demo app is announced by sound and voice, only while the access state is
 * open; real offers report the driving day until the report goes through, and the day charged
 * keeps the access state open to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnounceTest {
    CrowAccessibilityService service;
    /**
     * The engine TtsManager hands out; its shadow records every spoken line.
     */
    TextToSpeech tts;

    @Before
    public void start() throws Exception {
        service = ReadingTest.startService();
        // Every clip gets a 2000 ms duration and no preparation delay, so it can play without real
        // audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Clears what an earlier test played, so the null checks on currentSlot see only this
        // test's sounds.
        OfferSoundPlayer.currentPlayer = null;
        OfferSoundPlayer.currentSlot = null;
        service.getSharedPreferences("crow_settings", 0).edit().putString("snd_uri_0", "content://clips/red.ogg")
                .putString("snd_uri_2", "content://clips/green.ogg").commit();
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        // The engine and its ready flag are static, so they are cleared before getEngine is
        // called.
        TtsManager.engine = null;
        TtsManager.ready = false;
        tts = TtsManager.getEngine(service.getApplicationContext());
        // The init listener is called by hand with SUCCESS, as the engine would call it on
        // start-up.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    @After
    public void stop() {
        service.onDestroy();
        Backend.stop();
    }

    /**
     * Only fare and pickup minutes vary; the trip is fixed at 24 minutes. Waiting on an empty task
     * lets earlier queued work drain if the executor runs tasks in order, and idling the main
     * looper then runs whatever that work posted.
     */
    void show(double fare, int pickupMin) throws Exception {
        ReadingTest.show(service, fare, 4.9, pickupMin, 1.8, 24, 9.6, 0, "Accept");
        service.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGoodOfferIsSpokenAndABadOneAlsoSounds() throws Exception {
        ReadingTest.giveDays(service, 3);
        show(14.5, 6);
        // This matches fare over pickup plus trip minutes: 14.5 over 6 + 24 = 30 minutes is £29 an
        // hour.
        assertEquals("\u00a329 an hour, good", shadowOf(tts).getLastSpokenText());
        // Speak and Visual: a good offer has no failed check, so no alert sound
        assertNull(OfferSoundPlayer.currentSlot);
        show(7.0, 25);
        // £7 over 25 + 24 = 49 minutes is about £8.57, spoken rounded as £9, and this failing
        // offer plays the slot 0 clip.
        assertEquals("\u00a39 per hour", shadowOf(tts).getLastSpokenText());
        assertEquals(Integer.valueOf(0), OfferSoundPlayer.currentSlot);
        assertEquals(Uri.parse("content://clips/red.ogg"), shadowOf(OfferSoundPlayer.currentPlayer).getSourceUri());
        // Sound and Visual, picked from the five modes on the main screen: the verdict sound without speech
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<View> modes = new ArrayList<>();
        Screens.collect(main.soundModes, RadioButton.class, modes);
        assertEquals("[Sound and Visual, Sound only, Visual only, Speak and Visual, All off]",
                modes.stream().map(b -> ((RadioButton) b).getText()).collect(Collectors.toList()).toString());
        Screens.click(main.soundModes, "Sound and Visual");
        // Sound and Visual is stored as 0, the first of the five modes; the 4 is only the default
        // returned when the key is missing.
        assertEquals(0, service.getSharedPreferences("crow_settings", 0).getInt("pn_mode", 4));
        show(16.0, 5);
        assertEquals(Integer.valueOf(2), OfferSoundPlayer.currentSlot);
        assertEquals(Uri.parse("content://clips/green.ogg"), shadowOf(OfferSoundPlayer.currentPlayer).getSourceUri());
        // The spoken list still holds just the two earlier lines, so in this mode the good offer
        // played its clip without speech.
        assertEquals(2, shadowOf(tts).getSpokenTextList().size());
    }

    @Test
    public void anUnreadableCardIsSpoken() throws Exception {
        ReadingTest.giveDays(service, 3);
        // A null rating and a trip of -1 minutes make a card that can't be fully read.
        ReadingTest.show(service, 9.0, null, 3, 0.5, -1, 0, 0, "Accept");
        service.executor.submit(() -> { }).get();
        assertTrue(shadowOf(tts).getLastSpokenText().startsWith("Can't read this one"));
    }

    static Offer offer(double fare, int pickupMin) {
        // Pickup minutes 4 and trip minutes 30 give the £20 offer 34 minutes, about £35 an hour.
        return new Offer(-1, "2026-03-02T08:00:00", fare, 4.9, pickupMin, 1.0, 30, 12, "Bow", null, 0, "Angel", "Accept", "Comfort", null);
    }

    /**
     * Hands the offer to the service directly as a REAL read; unlike show, it does not idle the
     * main looper.
     */
    void read(Offer offer) throws Exception {
        service.onOffer(offer, RunMode.REAL, null);
        service.executor.submit(() -> { }).get();
    }

    @Test
    public void theLastDayOnceChargedStaysOpenToItsEnd() throws Exception {
        String code = AccountManager.INSTANCE.ensureAccount(service);
        Backend.start().account(code).days = 1;
        read(offer(14.5, 6));
        // The one real offer reported the day: today's date is charged and the single day is used
        // up.
        assertTrue(Backend.start().account(code).chargedDates.contains(LocalDate.now().toString()));
        assertEquals(0.0, Backend.start().account(code).days, 0);
        // The day charged is a day of reading: the next offer that date is announced
        read(offer(20, 4));
        assertEquals("\u00a335 an hour, good", shadowOf(tts).getLastSpokenText());
        // The next date, with 0 days: closed
        service.getSharedPreferences("crow_access", 0).edit().putString("paid_day", LocalDate.now().minusDays(1).toString()).commit();
        read(offer(30, 4));
        // A single spoken line means that, of the three reads, only the £20 offer was announced.
        assertEquals(1, shadowOf(tts).getSpokenTextList().size());
    }

    @Test
    public void aFailedUsageReportGoesOutAgainWithALaterOffer() throws Exception {
        ReadingTest.giveDays(service, 3);
        String code = AccountManager.savedAccountCode(service);
        // Clearing this property takes the client offline; it is put back before the next read.
        String server = System.getProperty("crow.server");
        // Offline at the first offer: the report fails and nothing is charged
        System.clearProperty("crow.server");
        read(offer(14.5, 6));
        System.setProperty("crow.server", server);
        // Nothing was charged for the failed report. The next offer charges one day, and a third
        // offer on the same date charges nothing more.
        assertEquals(3.0, Backend.start().account(code).days, 0);
        read(offer(20, 4));
        assertEquals(2.0, Backend.start().account(code).days, 0);
        read(offer(30, 4));
        assertEquals(2.0, Backend.start().account(code).days, 0);
    }

    @Test
    public void withTheAccessStateClosedOrTheAppsOwnScreenUpNothingIsAnnounced() throws Exception {
        // No days were given, so the access state is closed.
        show(14.5, 6);
        assertTrue(shadowOf(tts).getSpokenTextList().isEmpty());
        assertNull(OfferSoundPlayer.currentSlot);
        // Still read and logged
        assertEquals(1, ReadingTest.offers(service, RunMode.DEMO));
        // Open, but the app's own screen is up
        ReadingTest.giveDays(service, 3);
        // The flag is reset straight after the read, so later tests do not inherit it.
        AccessibilityHolder.resumed = true;
        show(20.0, 5);
        AccessibilityHolder.resumed = false;
        assertTrue(shadowOf(tts).getSpokenTextList().isEmpty());
        assertNull(OfferSoundPlayer.currentSlot);
        // Both offers count as DEMO reads even though neither was announced.
        assertEquals(2, ReadingTest.offers(service, RunMode.DEMO));
    }
}
