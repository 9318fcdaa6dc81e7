/*
 * Exercises TtsManager's speech path on Robolectric's TextToSpeech shadow: tests build the shared
 * engine, call its init listener by hand, and fire utterance progress callbacks as the engine
 * would. The manager keeps its engine, readiness, pending speeches, language and listeners in
 * statics, so reset clears them before each test and drops callbacks queued on OfferSoundPlayer's
 * main handler. Cases cover the sentence built from a RideVerdict, speech queued before init,
 * rebuilding after a failed init, fallback to the default voice, the voice check, loudness
 * calibration from synthesised WAV files, and the hint service that repeats until accessibility is
 * connected.
 */
package com.melnovio.crow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import unnamed.AccessibilityHolder;
import unnamed.BackgroundTask;
import unnamed.BinaryFunction;
import unnamed.OfferSoundPlayer;
import unnamed.RideVerdict;
import unnamed.TtsManager;

/** Speech through TtsManager on the host's engine shadow, which the tests drive as the engine would. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("crow_settings", 0);
        // These statics outlive each test, so they are cleared to make every test build and start
        // its own engine.
        TtsManager.engine = null;
        TtsManager.ready = false;
        TtsManager.lastSpeech = null;
        TtsManager.lastFailedTag = null;
        TtsManager.languageTag = null;
        TtsManager.errorListener = null;
        TtsManager.pendingSpeeches.clear();
        // While this is false, the hint service keeps repeating.
        AccessibilityHolder.serviceConnected = false;
        // No measuring from the app's start runs into these tests
        OfferSoundPlayer.mainHandler.removeCallbacksAndMessages(null);
    }

    /** Builds the shared engine and reports its start, as the engine does once it is bound. */
    TextToSpeech startedEngine() {
        // getEngine builds the shared engine or returns the one already built.
        TextToSpeech tts = TtsManager.getEngine(app);
        // SUCCESS marks the engine ready and lets queued speech go out.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    /**
     * Sets only the verdict code and hourly rate; every other field keeps its default.
     */
    static RideVerdict verdict(int value, double perHour) {
        RideVerdict v = new RideVerdict();
        v.verdict = value;
        v.perHour = perHour;
        return v;
    }

    @Test
    public void speaksTheVerdictAndAHintInTheChosenVoice() {
        // With a UK voice available, the manager can set that language on the engine.
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        TextToSpeech tts = startedEngine();
        assertTrue(TtsManager.ready);
        // Verdict 2 at 18.4 an hour is spoken as "£18 an hour, good": the rate is rounded to whole
        // pounds.
        String text = TtsManager.buildSpokenText(app, verdict(2, 18.4));
        TtsManager.speak(app, text, "offer", false, null, 24);
        assertEquals("\u00a318 an hour, good", shadowOf(tts).getLastSpokenText());
        assertEquals(Locale.UK, shadowOf(tts).getCurrentLanguage());
        // QUEUE_FLUSH means a new offer sentence replaces anything still queued.
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(tts).getQueueMode());
        TtsManager.speak(app, "Click on allow then you are ready to GigUP!", "btn4_hint", false, null, 56);
        assertEquals("Click on allow then you are ready to GigUP!", shadowOf(tts).getLastSpokenText());
        TtsManager.stopSpeech();
        assertTrue(shadowOf(tts).isStopped());
        // The voice preview says the sample sentence in the chosen language
        prefs.edit().putString("tts_locale", "fr-FR").apply();
        // With fr-FR chosen, the same rate gives the French label.
        assertEquals("\u00a318 de l'heure, bon", TtsManager.formatRateLabel(app));
    }

    @Test
    public void sentenceSaysTheFirstFailedCheckWithItsNotices() {
        // With stops not allowed, a ride with stops gets the "Extra stops" notice.
        prefs.edit().putBoolean("allow_stops", false).apply();
        RideVerdict v = verdict(0, 11.2);
        // Verdict 0 at 11.2 an hour gives "£11 an hour, below target".
        assertEquals("\u00a311 an hour, below target", TtsManager.buildSpokenText(app, v));
        v.perMileKey = 0;
        v.perMile = 0.84;
        v.ratingKey = 0;
        v.rating = 4.61;
        // With both per-mile and rating checks failed, per mile is said: 0.84 rounds to "£0.8".
        assertEquals("\u00a30.8 per mile", TtsManager.buildSpokenText(app, v));
        v.priceKey = 0;
        v.price = 6.5;
        // A failed price check takes precedence over per mile; 6.5 rounds to "£7".
        assertEquals("\u00a37 trip", TtsManager.buildSpokenText(app, v));
        v.stops = 1;
        v.unreadable = true;
        // The unreadable and stops notices come before the failed check.
        assertEquals("Can't read this one. Extra stops. \u00a37 trip", TtsManager.buildSpokenText(app, v));
        prefs.edit().putBoolean("allow_stops", true).putString("tts_locale", "de-DE").apply();
        // With stops allowed the stops notice goes, and the German sentence uses that language's
        // own strings.
        assertEquals(verdictIn("de"), TtsManager.buildSpokenText(app, v));
        v.verdict = null;
        // With no verdict there is no sentence.
        assertNull(TtsManager.buildSpokenText(app, v));
    }

    static String verdictIn(String language) {
        unnamed.LocaleStrings s = unnamed.LocalizedStrings.forLanguage(language);
        // The expected sentence is the language's unreadable notice, then its pay message filled
        // with "7".
        return s.unreadable + ". " + String.format(s.payMessage, "7");
    }

    @Test
    public void speechBeforeTheEngineStartsIsSaidOnceItHas() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        TextToSpeech tts = TtsManager.getEngine(app);
        TtsManager.speak(app, "Tap the switch", "guide", false, null, 56);
        // Before init nothing has been spoken; the speech is held.
        assertTrue(shadowOf(tts).getSpokenTextList().isEmpty());
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Tap the switch", shadowOf(tts).getLastSpokenText());
        // After being said, the held speech is no longer kept.
        assertNull(TtsManager.lastSpeech);
    }

    @Test
    public void failedEngineStartIsRebuilt() {
        TextToSpeech tts = TtsManager.getEngine(app);
        // An ERROR init leaves the engine not ready and marked failed.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.ERROR);
        assertFalse(TtsManager.ready);
        assertTrue(TtsManager.engineFailed);
        // A failing engine is kept for 5 s, then the next use builds a new one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(TtsManager.getEngine(app) != tts);
        // The failed engine is shut down when it is replaced.
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void missingVoiceFallsBackToTheDefaultVoice() {
        List<String> reports = new ArrayList<>();
        TtsManager.errorListener = new BinaryFunction() {
            @Override
            public Object apply2(Object tag, Object code) {
                // Records each error report as tag, a space, then the code.
                reports.add(tag + " " + code);
                return null;
            }
        };
        // French is chosen, but no French voice is added to the shadow.
        prefs.edit().putString("tts_locale", "fr-FR").apply();
        TextToSpeech tts = startedEngine();
        // No French voice on this engine: the sentence is said on the default voice, and the
        // language is skipped for a while
        TtsManager.speak(app, "Bonjour", "offer", false, null, 24);
        assertEquals("Bonjour", shadowOf(tts).getLastSpokenText());
        // The missing voice is reported once, for fr-FR with code -2.
        assertEquals("[fr-FR -2]", reports.toString());
        // While French is being skipped, no language is resolved.
        assertNull(TtsManager.resolveLanguage(app));
        // With the voice present, an utterance that fails soon after it is queued is said again once on the default voice
        TtsManager.lastFailedTag = null;
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        TtsManager.speak(app, "Salut", "offer", false, null, 24);
        assertEquals(Locale.FRANCE, shadowOf(tts).getCurrentLanguage());
        shadowOf(tts).getUtteranceProgressListener().onError("offer", TextToSpeech.ERROR_SYNTHESIS);
        // Three sentences have been spoken: Bonjour, Salut and the retry of Salut.
        assertEquals(3, shadowOf(tts).getSpokenTextList().size());
        assertEquals("Salut", shadowOf(tts).getLastSpokenText());
        // The synthesis failure is reported with code -3.
        assertEquals("[fr-FR -2, fr-FR -3]", reports.toString());
        shadowOf(tts).getUtteranceProgressListener().onError("offer", TextToSpeech.ERROR_SYNTHESIS);
        // A second failure of the same utterance brings no further retry.
        assertEquals(3, shadowOf(tts).getSpokenTextList().size());
    }

    @Test
    public void voiceCheckHearsTheTestPhraseAndNamesTheVoice() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        startedEngine();
        // The voice is named as country, then language in brackets.
        assertEquals("United Kingdom (English)", TtsManager.describeVoiceLocale(app));
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // The check runs on a worker, and the loop idles the main looper so the engine callbacks
        // posted there can run until the future completes.
        Future<Boolean> heard = worker.submit(() -> TtsManager.checkVoiceSetup(app, "Testing the voice"));
        while (!heard.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(heard.get());
        worker.shutdown();
    }

    @Test
    public void calibrationMeasuresTheVoiceAndStoresItsLoudness() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        TextToSpeech tts = startedEngine();
        // Keeps the shadow from writing its own output file, so the files the test writes are the
        // ones measured.
        System.setProperty("robolectric.enableShadowTtsSynthesisToFileWriteToFileSuppression", "true");
        try {
            // As a few seconds after the app's start: the task hands the measuring to the sound executor
            new BackgroundTask(app, 3).run();
            // The engine writes each phrase as a WAV file (a 1 kHz tone at 0.1 of full scale, 2 s)
            // and reports it done
            for (int i = 0; i < 5; i++) {
                // The latch for cal<i> appears once that phrase has been requested, so the file is
                // written only after the request.
                while (!TtsManager.pendingLatches.containsKey("cal" + i)) {
                    Thread.sleep(5);
                }
                writeTone(new File(app.getCacheDir(), "voice_cal_" + i + ".wav"));
                // onDone releases the measuring code waiting on that phrase.
                shadowOf(tts).getUtteranceProgressListener().onDone("cal" + i);
            }
            // Awaiting an empty task on the sound executor lets the measuring finish before the
            // stored values are read.
            OfferSoundPlayer.executor.submit(() -> { }).get();
        } finally {
            // Cleared in finally so the property does not affect later tests.
            System.clearProperty("robolectric.enableShadowTtsSynthesisToFileWriteToFileSuppression");
        }
        float lufs = prefs.getFloat("voice_lufs", Float.NaN);
        // A 1 kHz tone at 0.1 of full scale must measure between -24.5 and -22.5 LUFS.
        assertTrue("measured " + lufs, lufs > -24.5f && lufs < -22.5f);
        assertNotNull(prefs.getString("voice_cal_key", null));
        // The calibration WAV files are deleted after measuring.
        assertFalse(new File(app.getCacheDir(), "voice_cal_0.wav").exists());
    }

    static void writeTone(File file) throws Exception {
        int rate = 22050;
        // 2 s at 22050 Hz is 44100 samples, at 2 bytes each.
        int count = rate * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + count * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Writes the standard 44-byte header: RIFF size of 36 plus the data bytes, a 16-byte fmt
        // chunk, PCM format 1, one channel, the rate, a byte rate of rate*2, a block align of 2,
        // 16 bits, then the data size.
        b.put("RIFF".getBytes()).putInt(36 + count * 2).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(count * 2);
        for (int n = 0; n < count; n++) {
            // 3276.8 is 0.1 of 32768, so the sine peaks at 0.1 of full scale.
            b.putShort((short) Math.round(3276.8 * Math.sin(2 * Math.PI * 1000.0 * n / rate)));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }

    @Test
    public void hintServiceRepeatsTheHintUntilTheStepIsDone() {
        String hint = "Tap the three dots, then Allow restricted settings";
        // The hint reaches the service as the "message" extra of its start command.
        ServiceController<UnlockHintService> controller = Robolectric.buildService(UnlockHintService.class,
                new Intent(app, UnlockHintService.class).putExtra("message", hint)).create().startCommand(0, 1);
        UnlockHintService service = controller.get();
        // The foreground notification shows the hint text.
        assertEquals(hint, shadowOf(service).getLastForegroundNotification().extras.getCharSequence("android.text").toString());
        // The service has its own engine, separate from TtsManager's.
        TextToSpeech tts = service.tts;
        // Once the engine reports it has started, the hint is spoken once.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(hint, shadowOf(tts).getLastSpokenText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // After 1600 ms the hint has been said a second time.
        assertEquals(2, shadowOf(tts).getSpokenTextList().size());
        AccessibilityHolder.serviceConnected = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Once accessibility is connected, the hint is not repeated and the service stops itself.
        assertEquals(2, shadowOf(tts).getSpokenTextList().size());
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        // Destroying the service shuts its engine down.
        assertTrue(shadowOf(tts).isShutdown());
    }
}
