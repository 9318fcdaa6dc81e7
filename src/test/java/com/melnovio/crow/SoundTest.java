/*
 * Drives OfferSoundPlayer and TonePlayer on Robolectric's MediaPlayer and AudioTrack shadows, with
 * every data source reported as 2000 ms long, so idling the main looper past that point fires
 * completion. The player keeps its current player, slot, ping player, failed slots and enhancers
 * in statics, as the focus helper does with its timer holder; reset clears them all because they
 * outlive each test. Reset also installs a playback listener that counts each change. Tests choose
 * a clip by writing snd_uri_<slot> into crow_settings, call the player, then advance the looper
 * with idle to reach completions, window ends and tone tails.
 */
package com.melnovio.crow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AudioFocusHelper;
import unnamed.CrowDatabase;
import unnamed.LoudnessMeter;
import unnamed.OfferSoundPlayer;
import unnamed.RunMode;
import unnamed.Supplier;
import unnamed.TonePlayer;

/** Verdict sounds, the ping, beeps and the keep-alive service on the host's media shadows (every clip lasts 2 s). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundTest.PcmTrackShadow.class)
public class SoundTest {
    /** The host's AudioTrack shadow takes bytes only; this one takes 16-bit samples too, as a device does. */
    @Implements(AudioTrack.class)
    public static class PcmTrackShadow extends ShadowAudioTrack {
        /**
         * Replaces the native 16-bit write, so TonePlayer can write sample arrays on the host
         * without failing.
         */
        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            // Returning size reports every requested sample as accepted, so the caller never sees
            // a short write.
            return size;
        }
    }

    Application app;
    SharedPreferences prefs;
    /**
     * Incremented by the Supplier that reset installs as the player's playback listener, so a test
     * can count how many start and finish notifications happened.
     */
    final AtomicInteger playbackChanges = new AtomicInteger();
    /**
     * The player is a shared singleton, so its state is reset through its statics rather than by
     * building a new one.
     */
    final OfferSoundPlayer player = OfferSoundPlayer.INSTANCE;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("crow_settings", 0);
        // MediaInfo takes a duration of 2000 ms and a preparation delay of 0, so each clip is
        // ready at once and completes when the looper idles past 2 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(2000, 0));
        // These statics persist between tests in the same process; a player left from an earlier
        // test would otherwise be seen as playing.
        OfferSoundPlayer.currentPlayer = null;
        OfferSoundPlayer.currentSlot = null;
        OfferSoundPlayer.pingPlayer = null;
        OfferSoundPlayer.failedSlots.clear();
        OfferSoundPlayer.enhancers.clear();
        // Clearing the holder's held flag and deadline means no focus timer from an earlier test
        // is still counted as running.
        AudioFocusHelper.timerHolder.held = false;
        AudioFocusHelper.timerHolder.deadline = 0;
        // With no cached AudioManager, the helper fetches the service of this test's application,
        // whose shadow the test then inspects.
        AudioFocusHelper.audioManager = null;
        // Each call to get bumps playbackChanges, so the counter equals the number of playback
        // state changes the player reports.
        OfferSoundPlayer.playbackListener = new Supplier() {
            @Override
            public Object get() {
                return playbackChanges.incrementAndGet();
            }
        };
    }

    void pick(int slot, String uri) {
        // apply() updates the in-memory preferences at once, so the player's next read already
        // sees the URI.
        prefs.edit().putString("snd_uri_" + slot, uri).apply();
    }

    static void idle(long ms) {
        // Advances the main looper clock by ms and runs every callback that falls due in that
        // span, such as completion and stop timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void verdictPlaysItsSlotClipWithAudioFocus() {
        pick(2, "content://clips/green.ogg");
        player.playSlot(app, 2);
        MediaPlayer mp = OfferSoundPlayer.currentPlayer;
        assertEquals(Uri.parse("content://clips/green.ogg"), shadowOf(mp).getSourceUri());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
        assertEquals(Integer.valueOf(2), OfferSoundPlayer.currentSlot);
        // A short idle lets posted work run; the focus request and the first listener call are
        // checked only after it.
        idle(10);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertNotNull(shadowOf(audio).getLastAudioFocusRequest());
        // One change so far: the start.
        assertEquals(1, playbackChanges.get());
        // 2100 ms passes the 2000 ms duration, so completion fires, clears the player and slot,
        // notifies a second time and abandons focus.
        idle(2100);
        assertNull(OfferSoundPlayer.currentPlayer);
        assertNull(OfferSoundPlayer.currentSlot);
        assertEquals(2, playbackChanges.get());
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusRequest());
        // A verdict whose slot has no clip stays silent ("blank = silence")
        player.playSlot(app, 0);
        assertNull(OfferSoundPlayer.currentPlayer);
    }

    @Test
    public void withNoPlatformClipTheAppPingPlaysAndDucksUnderASlot() throws IOException {
        // No clip is set for slot 3, so the player generates its own ping as a WAV in the cache
        // directory and plays that file.
        player.playOfferSound(app);
        MediaPlayer ping = OfferSoundPlayer.pingPlayer;
        File wav = new File(app.getCacheDir(), "gigup_offer_ping_-180.wav");
        assertEquals(DataSource.toDataSource(wav.getPath()), shadowOf(ping).getDataSource());
        byte[] bytes = Files.readAllBytes(wav.toPath());
        assertEquals("RIFF", new String(bytes, 0, 4));
        // A 44-byte RIFF header plus 2 bytes for each 16-bit sample, so the file holds 174636
        // samples.
        assertEquals(44 + 2 * 174636, bytes.length);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ping).getState());
        // Alone, the ping plays at full volume.
        assertEquals(1.0f, shadowOf(ping).getLeftVolume(), 0.001f);
        pick(1, "content://clips/amber.ogg");
        player.playSlot(app, 1);
        // Starting a verdict slot ducks the ping to 0.4 while the slot clip plays.
        assertEquals(0.4f, shadowOf(ping).getLeftVolume(), 0.001f);
        idle(2100);
        // The finished ping is released and forgotten, and so is the slot
        assertNull(OfferSoundPlayer.pingPlayer);
        assertNull(OfferSoundPlayer.currentPlayer);
    }

    @Test
    public void platformClipPlaysItsWindowFromItsStartApartFromTheSlots() {
        pick(3, "content://clips/platform.ogg");
        // Measured quiet, so it is boosted through its own loudness enhancer
        prefs.edit().putLong("snd_ts_3", 500).putLong("snd_te_3", 1500).putFloat("snd_lufs_3", -30f)
                .putFloat("snd_peak_3", 0.2f).apply();
        // The slot 3 clip plays in pingPlayer, not currentPlayer, so it is kept apart from verdict
        // slots.
        player.playOfferSound(app);
        MediaPlayer clip = OfferSoundPlayer.pingPlayer;
        assertEquals(Uri.parse("content://clips/platform.ogg"), shadowOf(clip).getSourceUri());
        idle(10);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(clip).getState());
        // The clip is sought to its window start of 500 ms; the 20 ms tolerance covers the 10 ms
        // idle.
        assertEquals(500, clip.getCurrentPosition(), 20);
        // The enhancer is stored per MediaPlayer, so it can be found and dropped when that player
        // is released.
        assertTrue(OfferSoundPlayer.enhancers.containsKey(clip));
        // A verdict sound does not cancel the platform clip's window end
        pick(0, "content://clips/red.ogg");
        player.playSlot(app, 0);
        // The window is 1500 - 500 = 1000 ms long. After 1000 ms its end has fired even though a
        // verdict started meanwhile: the clip is released and its enhancer removed, while the
        // verdict's player remains.
        idle(1000);
        assertNull(OfferSoundPlayer.pingPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(clip).getState());
        assertFalse(OfferSoundPlayer.enhancers.containsKey(clip));
        assertNotNull(OfferSoundPlayer.currentPlayer);
        // With no known end the clip plays to its end
        prefs.edit().remove("snd_te_3").apply();
        player.playOfferSound(app);
        // With no end stored, the clip plays on from 500 ms. After 1200 ms it is at about 1700 ms,
        // still short of the 2000 ms duration, so it has not stopped.
        idle(1200);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(OfferSoundPlayer.pingPlayer).getState());
    }

    @Test
    public void clipWindowPreviewLoopsUntilStopped() {
        pick(0, "content://clips/red.ogg");
        // Window 500..1500 is 1000 ms long, so after 1010 ms the first player has been released
        // and a new one started for the same slot.
        player.playSlotWindow(app, 0, 500, 1500);
        MediaPlayer first = OfferSoundPlayer.currentPlayer;
        idle(1010);
        MediaPlayer second = OfferSoundPlayer.currentPlayer;
        assertNotNull(second);
        assertTrue(second != first);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(Integer.valueOf(0), OfferSoundPlayer.currentSlot);
        // cancelPendingStop ends the preview loop; after a short idle, the player is released and
        // the slot cleared.
        player.cancelPendingStop();
        idle(10);
        assertNull(OfferSoundPlayer.currentPlayer);
        assertNull(OfferSoundPlayer.currentSlot);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    @Test
    public void brokenClipLogsOnceAndBeepsInstead() {
        String uri = "content://clips/broken.ogg";
        pick(1, uri);
        // addException makes setDataSource throw for this URI, as an unreadable file would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(uri)), new IOException("unreadable"));
        player.playSlot(app, 1);
        // The failed clip falls back to a TonePlayer beep.
        assertNotNull(TonePlayer.currentTrack);
        // A second play of the same slot still leaves exactly one sound_play_failed row, so a
        // slot's failure is logged once.
        player.playSlot(app, 1);
        // Failures are logged in the REAL-mode database's event_log table.
        try (Cursor c = CrowDatabase.getDatabase(app, RunMode.REAL)
                .rawQuery("SELECT detail FROM event_log WHERE event = 'sound_play_failed'", null)) {
            assertEquals(1, c.getCount());
        }
        // The beep ends after its pattern plus a short tail
        idle(800);
        assertNull(TonePlayer.currentTrack);
    }

    @Test
    public void beepsAreMadeAtTheTargetLoudnessUnderThePeakCap() {
        for (java.util.List pattern : new java.util.List[]{TonePlayer.DEFAULT_PATTERN, TonePlayer.LONG_PATTERN}) {
            // Each pattern is rendered at a -18 LUFS target.
            short[] pcm = TonePlayer.renderSamples(pattern, -18.0);
            LoudnessMeter meter = new LoudnessMeter(44100, 1);
            int peak = 0;
            for (short s : pcm) {
                // Dividing by 32768 scales each sample into [-1, 1) for the meter.
                meter.addSample(s / 32768.0);
                peak = Math.max(peak, Math.abs(s));
            }
            // The measured loudness must be within 0.5 LU of the target.
            assertEquals(-18.0, meter.measure().lufs, 0.5);
            // The peak cap is 0.95 of full scale, about 31128 on the 16-bit scale.
            assertTrue(peak <= 0.95 * 32767);
        }
        TonePlayer.INSTANCE.playTone(app, TonePlayer.LONG_PATTERN);
        assertNotNull(TonePlayer.currentTrack);
        // 2900 ms covers LONG_PATTERN and its tail; by then the track has been cleared.
        idle(2900);
        assertNull(TonePlayer.currentTrack);
    }
}
