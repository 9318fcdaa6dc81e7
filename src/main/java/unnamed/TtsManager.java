/*
 * Keeps one shared Android TextToSpeech engine in static fields, speaks text in a configured
 * locale at a calibrated loudness, and builds the spoken summary of an offer. getEngine creates or
 * reuses the engine under a lock. speak, checkVoiceSetup, calibrateVoiceLevel and
 * describeVoiceLocale each get the engine from it, pick the locale through resolveLanguage and set
 * it with applyLanguage before calling the engine. reportVoiceFailure records a locale that
 * failed, and resolveLanguage then skips that locale for ten minutes. Utterance ids tie speak
 * calls to onUtteranceError through pendingSpeeches, and tie waiting threads to finished
 * utterances through pendingLatches. calibrateVoiceLevel stores a measured LUFS value in
 * preferences, which getLoudnessGain turns into the gain that buildSpeakParams applies.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

// Android TTS wrapper: owns the shared engine, applies the configured voice locale,
// measures the voice loudness once per voice and speaks offer decisions.
public final class TtsManager {
    /**
     * Read without the lock on getEngine's fast path; it is only replaced inside the synchronized
     * block, where the old engine is stopped and shut down first.
     */
    public static volatile TextToSpeech engine;
    /**
     * Polled by callers for up to 5 seconds (50 × 100 ms) before they use the engine; getEngine
     * sets it back to false when it discards an engine.
     */
    public static volatile boolean ready;
    // Last text that could not be spoken, kept for a retry after the engine is rebuilt
    public static volatile FailedSpeech lastSpeech;
    /**
     * Set by speak when the engine rejects an utterance; shouldRebuild acts on it only once 5
     * seconds have passed since engineCreatedAt.
     */
    public static volatile boolean engineFailed;
    public static volatile long engineCreatedAt;
    public static volatile long lastSpeakFailureAt;
    /**
     * Application context saved by getEngine so that onUtteranceError, which gets no context, can
     * report and re-speak.
     */
    public static volatile Context appContext;
    /**
     * Together with lastVoiceFailureAt, written by reportVoiceFailure and read by resolveLanguage;
     * only the most recent failed tag is remembered.
     */
    public static volatile String lastFailedTag;
    public static volatile long lastVoiceFailureAt;
    // Locale tag currently applied to the engine, null when it runs on the system default
    public static volatile String languageTag;
    /**
     * Called with the failed tag and error code; anything it throws is swallowed in
     * reportVoiceFailure.
     */
    public static volatile BinaryFunction errorListener;
    // Engine package the current engine was built for, null for the system default
    public static volatile String engineName;
    /**
     * getEngine treats a requested engine equal to this name as a request for the system default,
     * so it does not rebuild for it.
     */
    public static volatile String defaultEngineName;
    /**
     * Zero until buildSpeakParams generates a session id once; every later utterance reuses it so
     * the enhancer and the speech share one session.
     */
    public static int audioSessionId;
    /**
     * Created lazily on the audio session the first time the gain goes above 1.0, then kept and
     * only enabled or disabled.
     */
    public static LoudnessEnhancer loudnessEnhancer;
    /**
     * Serializes engine creation and teardown so that concurrent callers never build two engines.
     */
    public static final Object lock = new Object();
    // Utterances spoken with a configured locale, keyed by utterance id, for re-speaking on error
    public static final ConcurrentHashMap<String, PendingSpeech> pendingSpeeches = new ConcurrentHashMap<>();
    /**
     * Attached to every engine getEngine builds, and attached again before calibration and the
     * setup check.
     */
    public static final TtsProgressListener progressListener = new TtsProgressListener();
    public static final ExecutorService speechExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(11));
    // Latches counted down when the matching utterance finishes
    public static final ConcurrentHashMap<String, CountDownLatch> pendingLatches = new ConcurrentHashMap<>();
    /**
     * Synthesized in this order during calibration; each index gives the utterance id and the
     * cache file name voice_cal_<index>.wav.
     */
    public static final List calibrationPhrases = ListUtils.listOf(new String[]{"\u00a318 an hour, good",
            "\u00a324 an hour, consider", "\u00a311 an hour, below target", "Extra stops", "Can't read this one"});

    /**
     * Releases any thread waiting on this utterance, then handles only utterances queued in a
     * configured locale. For those it records the failure and re-speaks once if the error came
     * within 5 seconds of queueing. For example, queued at 10,000 ms and failed at 13,000 ms is
     * re-spoken, while failed at 16,000 ms is not. Flags 48 set 0x10 and 0x20, so the re-speak
     * forces noFallback to false, drops the supplier and queues rather than flushes. Since the tag
     * was just recorded as failed, resolveLanguage returns null and the retry uses the default
     * voice.
     */
    public static final void onUtteranceError(String utteranceId, int errorCode) {
        if (utteranceId != null) {
            try {
                CountDownLatch latch = pendingLatches.get(utteranceId);
                if (latch != null) {
                    latch.countDown();
                }
                // Removing the entry means a second error for the same id finds nothing, so no
                // utterance is re-spoken more than once from here.
                PendingSpeech pending = pendingSpeeches.remove(utteranceId);
                if (pending != null) {
                    Context context = appContext;
                    if (context != null) {
                        reportVoiceFailure(errorCode, context, pending.tag, utteranceId);
                        // Re-speak once on the system voice when the failure follows the queueing closely
                        if (!pending.noFallback && SystemClock.elapsedRealtime() - pending.queuedAt <= 5000L) {
                            String text = (String) pending.textSupplier.get();
                            if (text != null) {
                                speak(context, text, utteranceId, false, null, 48);
                            }
                        }
                    }
                }
            } catch (Throwable ignored) {}
        }
    }

    /**
     * With a tag, sets that locale and records it in languageTag even when the engine rejects it,
     * returning the setLanguage code; speak treats a negative code as failure. With a null tag,
     * resets the engine only if a locale was applied before, preferring the default voice and
     * falling back to the system locale. Every other path, including a thrown exception, returns
     * 0.
     */
    public static int applyLanguage(TextToSpeech speech, String tag) {
        if (tag != null) {
            try {
                int result = speech.setLanguage(Locale.forLanguageTag(tag));
                languageTag = tag;
                return result;
            } catch (Throwable e) {
                return 0;
            }
        }
        if (languageTag != null) {
            // Return the engine to its default voice so a previously applied locale stops driving output
            try {
                Voice defaultVoice = speech.getDefaultVoice();
                if (defaultVoice != null) {
                    speech.setVoice(defaultVoice);
                } else {
                    speech.setLanguage(Locale.getDefault());
                }
            } catch (Throwable ignored) {}
            languageTag = null;
            return 0;
        }
        return 0;
    }

    public static void applyConfiguredLanguage(Context context, TextToSpeech speech) {
        applyLanguage(speech, resolveLanguage(context));
    }

    // Synthesizes the calibration phrases to WAV files and stores the measured loudness,
    // unless it was already measured for the current engine and voice.
    public static void calibrateVoiceLevel(Context context) throws IOException, InterruptedException {
        // Cache key of the form engine|voiceName|locale, for example "pkg|voiceA|en_GB"; it stays
        // empty if building it throws.
        String key = "";
        TextToSpeech speech = getEngine(context);
        // Waits up to 5 seconds for initialization; if the engine is still not ready, nothing is
        // measured or stored.
        for (int i = 0; !ready && i < 50; i++) {
            Thread.sleep(100L);
        }
        if (ready) {
            applyConfiguredLanguage(context, speech);
            SharedPreferences prefs = context.getSharedPreferences("crow_settings", 0);
            try {
                StringBuilder builder = new StringBuilder();
                // The engine part comes from the package this engine was built for, else the
                // engine's own default package, else nothing.
                String loadedEngine = engineName;
                if (loadedEngine == null) {
                    loadedEngine = speech.getDefaultEngine();
                    if (loadedEngine == null) {
                        loadedEngine = "";
                    }
                }
                StringBuilder withEngine = builder.append(loadedEngine).append('|');
                Voice voice = speech.getVoice();
                String voiceName;
                if (voice == null || (voiceName = voice.getName()) == null) {
                    voiceName = "";
                }
                StringBuilder withVoice = withEngine.append(voiceName).append('|');
                Voice currentVoice = speech.getVoice();
                Locale locale;
                String localeName;
                if (currentVoice == null || (locale = currentVoice.getLocale()) == null
                        || (localeName = locale.toString()) == null) {
                    localeName = "";
                }
                key = withVoice.append(localeName).toString();
            } catch (Throwable ignored) {}
            // Measures again when the engine, voice or locale changed since the stored key, or
            // when no loudness value was ever stored.
            if (!AppUtils.areEqual(prefs.getString("voice_cal_key", null), key)
                    || !prefs.contains("voice_lufs")) {
                speech.setOnUtteranceProgressListener(progressListener);
                Iterator iterator = calibrationPhrases.iterator();
                int index = 0;
                int sampleRate = 0;
                LoudnessMeter meter = null;
                while (iterator.hasNext()) {
                    int nextIndex = index + 1;
                    String phrase = (String) iterator.next();
                    String utteranceId = StringUtils.join("cal", index);
                    File file = new File(context.getCacheDir(), "voice_cal_" + index + ".wav");
                    // Each phrase gets its own latch under its utterance id; the latch is removed
                    // after the wait whatever the outcome.
                    CountDownLatch latch = new CountDownLatch(1);
                    pendingLatches.put(utteranceId, latch);
                    speech.setSpeechRate(1.0F);
                    // Counts as synthesized only if the engine accepted the request (0) and the
                    // latch was released within 8 seconds.
                    boolean synthesized = speech.synthesizeToFile(phrase, new Bundle(), file, utteranceId) == 0
                            && latch.await(8L, TimeUnit.SECONDS);
                    pendingLatches.remove(utteranceId);
                    if (synthesized) {
                        byte[] bytes = FileUtils.readBytes(file);
                        PcmAudio audio;
                        parse: {
                            // 44 bytes is the smallest canonical WAV header; the file must start
                            // with RIFF and name WAVE at byte 8.
                            if (bytes.length >= 44) {
                                short channels = 0;
                                Charset charset = TextEncoding.CHARSET;
                                if (new String(bytes, 0, 4, charset).equals("RIFF")
                                        && new String(bytes, 8, 4, charset).equals("WAVE")) {
                                    ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                                    // Chunks start at byte 12, after the RIFF header; each one has
                                    // a 4-byte id, a 4-byte little-endian size, then its body.
                                    int offset = 12;
                                    short bitsPerSample = 0;
                                    int rate = 0;
                                    // Walk the RIFF chunks; only 16-bit PCM data is accepted
                                    while (true) {
                                        int bodyStart = offset + 8;
                                        if (bodyStart > bytes.length) {
                                            break;
                                        }
                                        String chunkId = new String(bytes, offset, 4, TextEncoding.CHARSET);
                                        int chunkSize = buffer.getInt(offset + 4);
                                        if (chunkId.equals("fmt ")) {
                                            // Inside the fmt body, channels are at +2, sample rate
                                            // at +4 and bits per sample at +14, which is
                                            // offset+10, +12 and +22 here.
                                            channels = buffer.getShort(offset + 10);
                                            rate = buffer.getInt(offset + 12);
                                            bitsPerSample = buffer.getShort(offset + 22);
                                        } else if (chunkId.equals("data")) {
                                            // A data chunk that comes before fmt, or one that is
                                            // not 16-bit, ends the walk with no audio.
                                            if (bitsPerSample == 16 && rate > 0 && channels > 0) {
                                                // A declared size of zero, a negative size, or one
                                                // past the end uses the rest of the file; for
                                                // example, a 1000-byte file with the body at 44 and
                                                // size 2000 yields 956 bytes, which is 478 samples.
                                                if (chunkSize <= 0 || bodyStart + chunkSize > bytes.length) {
                                                    chunkSize = bytes.length - bodyStart;
                                                }
                                                int sampleCount = chunkSize / 2;
                                                short[] samples = new short[sampleCount];
                                                for (int n = 0; n < sampleCount; n++) {
                                                    samples[n] = buffer.getShort(n * 2 + bodyStart);
                                                }
                                                audio = new PcmAudio(samples, rate, channels);
                                                break parse;
                                            }
                                            break;
                                        }
                                        // Chunks are padded to an even size
                                        offset = bodyStart + chunkSize + (chunkSize & 1);
                                    }
                                }
                            }
                            // Reached when the header checks fail, no usable data chunk is found,
                            // or the walk runs past the end of the file.
                            audio = null;
                        }
                        // The cache file is deleted whether or not it parsed.
                        file.delete();
                        if (audio != null) {
                            // The first parsed phrase fixes the meter's rate and channel count;
                            // later phrases at a different rate are skipped, not resampled.
                            if (meter == null) {
                                meter = new LoudnessMeter(audio.sampleRate, audio.channels);
                                sampleRate = audio.sampleRate;
                            }
                            if (audio.sampleRate == sampleRate) {
                                short[] samples = (short[]) audio.samples;
                                for (short sample : samples) {
                                    // Samples stay interleaved across channels and are scaled into
                                    // the range -1 to just under 1.
                                    meter.addSample(sample / 32768.0);
                                }
                                // 0.3 s of silence between phrases
                                int silenceSamples = audio.channels * sampleRate * 3 / 10;
                                for (int n = 0; n < silenceSamples; n++) {
                                    meter.addSample(0.0);
                                }
                            }
                        }
                    }
                    index = nextIndex;
                }
                // If no phrase parsed, nothing is stored, including the key, so the next call
                // measures again.
                if (meter != null) {
                    LoudnessResult result = meter.measure();
                    // A result at or below -60 LUFS is treated as silence and is not stored.
                    if (!(result.lufs <= -60.0)) {
                        prefs.edit().putFloat("voice_lufs", (float) result.lufs).putString("voice_cal_key", key)
                                .apply();
                        // getLoudnessGain already sees the value just stored here, because apply()
                        // updates the in-memory preferences at once; the log shows that gain in dB
                        // as 20·log10(gain).
                        EventLog.log(8, context, "sound_level",
                                String.format("voice: measured %.1f LUFS (peak %.2f), %+.1f dB to reach %.1f",
                                        result.lufs, result.peak, Math.log10(getLoudnessGain(context)) * 20.0,
                                        OfferSoundPlayer.getTargetLufs(context)));
                    }
                }
            }
        }
    }

    /**
     * Waits up to 5 seconds for the engine, applies the configured locale and names the locale of
     * the resulting voice. It gives "country (language)" when the locale has a country, for
     * example "United Kingdom (English)", and otherwise the display name alone. The fixed phrase
     * is returned when the engine is not ready or no voice locale is available.
     * InterruptedException and any other throwable are rethrown unchecked.
     */
    public static String describeVoiceLocale(Context context) {
        try {
            TextToSpeech speech = getEngine(context);
            for (int i = 0; !ready && i < 50; i++) {
                Thread.sleep(100L);
            }
            if (ready) {
                applyLanguage(speech, resolveLanguage(context));
                Locale locale = null;
                try {
                    Voice voice = speech.getVoice();
                    if (voice != null) {
                        locale = voice.getLocale();
                    }
                } catch (Throwable ignored) {}
                if (locale != null) {
                    String displayCountry = locale.getDisplayCountry();
                    String displayName;
                    if (TextChecks.isBlank(displayCountry)) {
                        displayName = locale.getDisplayName();
                    } else {
                        displayName = locale.getDisplayCountry() + " (" + locale.getDisplayLanguage() + ")";
                    }
                    return displayName;
                }
            }
            return "your phone's default language";
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Returns the shared engine, rebuilding it when the configured engine changed or the
    // current one has been failing for a while.
    public static TextToSpeech getEngine(Context context) {
        // A blank setting, or one naming defaultEngineName, becomes null, which means the system
        // default engine; a failure while reading preferences does the same.
        String requested;
        try {
            requested = context.getSharedPreferences("crow_settings", 0).getString("tts_engine", null);
            if (requested == null || requested.length() <= 0) {
                requested = null;
            }
            if (requested == null || requested.equals(defaultEngineName)) {
                requested = null;
            }
        } catch (Throwable e) {
            requested = null;
        }
        // Lock-free fast path; the check is repeated under the lock because another thread may
        // have rebuilt the engine in between.
        TextToSpeech current = engine;
        if (current != null && !shouldRebuild(requested)) {
            return current;
        }
        synchronized (lock) {
            TextToSpeech existing = engine;
            if (existing != null) {
                if (!shouldRebuild(requested)) {
                    return existing;
                }
                try {
                    existing.stop();
                } catch (Throwable ignored) {}
                try {
                    existing.shutdown();
                } catch (Throwable ignored) {}
                engine = null;
                ready = false;
                try {
                    EventLog.log(8, context.getApplicationContext(), "tts_rebuild", "");
                } catch (Throwable ignored) {}
            }
            // Resets the failure flag and the creation time, so shouldRebuild's 5-second window
            // restarts for the new engine.
            engineFailed = false;
            engineCreatedAt = SystemClock.elapsedRealtime();
            appContext = context.getApplicationContext();
            // The new engine has no locale applied yet, so applyLanguage(null) must not try to
            // reset it.
            languageTag = null;
            // The init listener is built before the engine exists, so it gets the holder, which is
            // filled with the engine right after construction.
            ValueBox holder = new ValueBox();
            EngineInitListener initListener = new EngineInitListener(context, requested, holder);
            holder.value = requested != null
                    ? new TextToSpeech(context.getApplicationContext(), initListener, requested)
                    : new TextToSpeech(context.getApplicationContext(), initListener);
            engineName = requested;
            try {
                ((TextToSpeech) holder.value).setOnUtteranceProgressListener(progressListener);
            } catch (Throwable ignored) {}
            engine = (TextToSpeech) holder.value;
            return (TextToSpeech) holder.value;
        }
    }

    /**
     * True once a failed engine is at least 5 seconds old, or when the engine was built for a
     * different package than the one requested. For example, an engine created at 100,000 ms that
     * then fails is kept at 103,000 ms but rebuilt at 105,000 ms.
     */
    public static final boolean shouldRebuild(String requested) {
        return engineFailed && SystemClock.elapsedRealtime() - engineCreatedAt >= 5000L
                || engine != null && !AppUtils.areEqual(engineName, requested);
    }

    // Gain that brings the measured voice loudness to the target level, 1.0 when not measured
    public static double getLoudnessGain(Context context) {
        // NaN is the default, so a missing entry means the voice was never measured and the gain
        // is 1.0.
        float stored = context.getSharedPreferences("crow_settings", 0).getFloat("voice_lufs", Float.NaN);
        Double measured;
        if (Float.isNaN(stored)) {
            measured = null;
        } else {
            measured = (double) stored;
        }
        if (measured != null) {
            double measuredLufs = measured;
            // Converts the LUFS gap to a linear factor. With a target of -16 and a measurement of
            // -22, the factor is 10^(6/20) ≈ 1.995. The clamp keeps it between 0.25 and 8, about
            // -12 dB to +18 dB.
            return MathUtils.clamp(Math.pow(10.0, (OfferSoundPlayer.getTargetLufs(context) - measuredLufs) / 20.0), 0.25, 8.0);
        }
        return 1.0;
    }

    // Lists the languages a TTS engine package offers, with what its matching voices need
    public static List listInstalledVoices(Context context, String enginePackage) {
        // Builds a separate probe engine for the given package, so the shared engine is left
        // alone; the probe is always shut down in the finally block.
        CountDownLatch latch = new CountDownLatch(1);
        InitResult initResult = new InitResult();
        TextToSpeech speech;
        try {
            speech = new TextToSpeech(context.getApplicationContext(), new ProbeInitListener(initResult, latch),
                    enginePackage);
        } catch (Throwable e) {
            // Returns null when construction throws, when initialization takes more than 5 seconds
            // or fails, or when any later step throws.
            return null;
        }
        try {
            if (!latch.await(5L, TimeUnit.SECONDS)) {
                return null;
            }
            if (!initResult.success) {
                return null;
            }
            List voices;
            try {
                Set<Voice> engineVoices = speech.getVoices();
                if (engineVoices != null) {
                    voices = IterableUtils.toList(engineVoices);
                } else {
                    voices = null;
                }
            } catch (Throwable e) {
                voices = null;
            }
            // A null or failing voice or language query becomes an empty list, so each language
            // can still be listed with a summary of no voices.
            List empty = EmptyValues.LIST;
            if (voices == null) {
                voices = empty;
            }
            List languages;
            try {
                Set<Locale> availableLanguages = speech.getAvailableLanguages();
                if (availableLanguages != null) {
                    languages = IterableUtils.toList(availableLanguages);
                } else {
                    languages = null;
                }
            } catch (Throwable e) {
                languages = null;
            }
            List localeList = languages != null ? languages : empty;
            LinkedHashMap<String, TaggedStatus> options = new LinkedHashMap<>();
            for (Object item : localeList) {
                Locale locale = (Locale) item;
                // Key is language plus country. For a language with no country, such as "en",
                // every voice whose language is English matches; for "en" with "GB", only voices
                // with the same country match.
                String key = LocaleUtils.buildLocaleTag(locale.getLanguage(), locale.getCountry());
                ArrayList matching = new ArrayList<>();
                for (Object candidate : voices) {
                    boolean matches = false;
                    Locale voiceLocale = ((Voice) candidate).getLocale();
                    if (voiceLocale != null) {
                        String voiceKey;
                        // A language without a country matches every voice of that language
                        if (TextChecks.isBlank(locale.getCountry())) {
                            voiceKey = LocaleUtils.buildLocaleTag(voiceLocale.getLanguage(), "");
                        } else {
                            voiceKey = LocaleUtils.buildLocaleTag(voiceLocale.getLanguage(), voiceLocale.getCountry());
                        }
                        if (voiceKey.equals(key)) {
                            matches = true;
                        }
                    }
                    if (matches) {
                        matching.add(candidate);
                    }
                }
                ArrayList voiceInfos = new ArrayList<>(CollectionSizes.sizeOf(matching));
                int size = matching.size();
                int n = 0;
                while (n < size) {
                    Voice voice = (Voice) matching.get(n);
                    n++;
                    Set<String> features;
                    voiceInfos.add(new VoiceInfo(voice.isNetworkConnectionRequired(),
                            (features = voice.getFeatures()) != null && features.contains("notInstalled")));
                }
                NetworkState summary = AppUtils.summarizeVoices(voiceInfos);
                // A key that repeats keeps its first summary; the map keeps the order in which the
                // engine listed its languages.
                if (!options.containsKey(key)) {
                    options.put(key, new TaggedStatus(key, summary));
                }
            }
            Collection values = options.values();
            return IterableUtils.toList((Iterable) values);
        } catch (Throwable e) {
            return null;
        } finally {
            try {
                speech.shutdown();
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Sample label for an hourly rate of 18 with the "good" label, in the configured language's
     * phrase set.
     */
    public static String formatRateLabel(Context context) {
        LocaleStrings phrases = LocalizedStrings.forLanguage(resolveLanguage(context));
        return String.format(phrases.rateFormat, "18", phrases.goodLabel);
    }

    // Flags: 8 flushes the speech queue instead of queueing, 0x10 uses noFallback = false,
    // 0x20 uses no text supplier.
    public static void speak(Context context, String text, String utteranceId, boolean noFallback,
            Supplier textSupplier, int flags) {
        boolean flush = (flags & 8) != 0;
        if ((flags & 0x10) != 0) {
            noFallback = false;
        }
        if ((flags & 0x20) != 0) {
            textSupplier = null;
        }
        try {
            TextToSpeech speech = getEngine(context);
            // When the engine is not ready yet, the text is only kept in lastSpeech with the
            // failure time, and nothing is spoken now.
            if (ready) {
                String tag = resolveLanguage(context);
                int langResult = applyLanguage(speech, tag);
                String spoken;
                // A rejected locale is recorded, which also makes resolveLanguage skip it for ten
                // minutes. With noFallback the utterance is dropped. Otherwise the engine returns
                // to its default voice and speaks the supplier's text, or the plain text when
                // there is no supplier; a null result speaks nothing.
                if (tag != null && langResult < 0) {
                    reportVoiceFailure(langResult, context, tag, utteranceId);
                    if (noFallback) {
                        return;
                    }
                    applyLanguage(speech, null);
                    if (textSupplier != null) {
                        spoken = (String) textSupplier.get();
                    } else {
                        spoken = text;
                    }
                    if (spoken == null) {
                        return;
                    }
                    tag = null;
                } else {
                    spoken = text;
                }
                // Only speech in a configured locale is tracked for onUtteranceError. Removing the
                // entry otherwise keeps a stale entry under a reused id from triggering a
                // re-speak.
                if (tag != null) {
                    pendingSpeeches.put(utteranceId, new PendingSpeech(tag,
                            textSupplier == null ? new FixedTextSupplier(text) : textSupplier,
                            SystemClock.elapsedRealtime(), noFallback));
                } else {
                    pendingSpeeches.remove(utteranceId);
                }
                speech.setSpeechRate(SettingsStore.getVoiceRate(context));
                SpokenText.remember(context, spoken);
                // Flag 8 drops whatever is queued; without it the utterance waits behind earlier
                // ones.
                if (speech.speak(spoken, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD,
                        buildSpeakParams(context), utteranceId) != 0) {
                    // A rejected speak marks the engine failed and keeps the text in lastSpeech;
                    // the getEngine call rebuilds the engine only if it is at least 5 seconds old,
                    // and nothing is re-spoken here.
                    engineFailed = true;
                    try {
                        EventLog.log(8, context.getApplicationContext(), "tts_speak_failed", utteranceId);
                    } catch (Throwable ignored) {}
                    lastSpeech = new FailedSpeech(spoken, utteranceId, noFallback);
                    lastSpeakFailureAt = SystemClock.elapsedRealtime();
                    getEngine(context);
                }
            } else {
                lastSpeech = new FailedSpeech(text, utteranceId, noFallback);
                lastSpeakFailureAt = SystemClock.elapsedRealtime();
            }
        } catch (Throwable ignored) {}
    }

    // Speaks a test phrase and reports whether the engine finished it within 8 seconds
    public static boolean checkVoiceSetup(Context context, String text) {
        try {
            TextToSpeech speech = getEngine(context);
            boolean spoken = false;
            for (int i = 0; !ready && i < 50; i++) {
                Thread.sleep(100L);
            }
            if (!ready) {
                return false;
            }
            applyLanguage(speech, resolveLanguage(context));
            speech.setOnUtteranceProgressListener(progressListener);
            CountDownLatch latch = new CountDownLatch(1);
            pendingLatches.put("voice_setup_check", latch);
            try {
                speech.setSpeechRate(SettingsStore.getVoiceRate(context));
                if (speech.speak(text, TextToSpeech.QUEUE_FLUSH, buildSpeakParams(context), "voice_setup_check") == 0
                        && latch.await(8000L, TimeUnit.MILLISECONDS)) {
                    spoken = true;
                }
            } catch (Throwable e) {
                pendingLatches.remove("voice_setup_check");
                return false;
            }
            pendingLatches.remove("voice_setup_check");
            return spoken;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Returns the text to speak for an offer: the first failed check if any, otherwise the decision
    public static String buildSpokenText(Context context, RideVerdict reading) {
        // A null verdict means there is nothing to announce, so the method returns null before any
        // text is built.
        Double hourlyRate = reading.perHour;
        Integer verdict = reading.verdict;
        if (verdict == null) {
            return null;
        }
        LocaleStrings phrases = LocalizedStrings.forLanguage(resolveLanguage(context));
        boolean announceExtraStops = reading.stops > 0 && !FareThresholds.allowStops(context);
        Integer payCheck = reading.priceKey;
        // A check key of 0 marks a failed check, and only failed checks produce a message; the
        // list order below sets priority, with pay first and the rating-based message last.
        String payText;
        if (payCheck == null || payCheck.intValue() != 0) {
            payText = null;
        } else {
            payText = String.format(phrases.payMessage,
                    NumberFormats.format("%.0f", Double.valueOf(reading.price)));
        }
        Integer hourlyRateCheck = reading.perHourKey;
        String hourlyRateText = hourlyRateCheck == null || hourlyRateCheck.intValue() != 0 || hourlyRate == null
                ? null
                : String.format(phrases.hourlyRateMessage, NumberFormats.format("%.0f", hourlyRate));
        Integer distanceCheck = reading.perMileKey;
        Double distance;
        String distanceText;
        if (distanceCheck != null && distanceCheck.intValue() == 0 && (distance = reading.perMile) != null) {
            distanceText = String.format(phrases.distanceMessage, NumberFormats.format("%.1f", distance));
        } else {
            distanceText = null;
        }
        Integer pickupCheck = reading.pickupKey;
        String pickupText = pickupCheck == null || pickupCheck.intValue() != 0 ? null : phrases.pickupMessage;
        Integer dropoffCheck = reading.minutesKeyA;
        String dropoffText = dropoffCheck == null || dropoffCheck.intValue() != 0 ? null : phrases.dropoffMessage;
        Integer timeCheck = reading.minutesKeyB;
        String timeText = timeCheck == null || timeCheck.intValue() != 0 ? null : phrases.timeMessage;
        Integer placeCheck = reading.distanceKey;
        String placeText;
        if (placeCheck == null || placeCheck.intValue() != 0) {
            placeText = null;
        } else {
            placeText = phrases.placeMessage + " " + NumberFormats.format("%.0f", reading.distance);
        }
        Integer durationCheck = reading.ratingKey;
        Double duration;
        String durationText;
        if (durationCheck != null && durationCheck.intValue() == 0 && (duration = reading.rating) != null) {
            durationText = String.format(phrases.durationMessage, NumberFormats.format("%.1f", duration));
        } else {
            durationText = null;
        }
        ArrayList messages = ListUtils.listOfNotNull(new String[]{payText, hourlyRateText, distanceText,
                pickupText, dropoffText, timeText, placeText, durationText});
        String result;
        // Verdict 2 gives the good label, 1 the consider label, and any other value the
        // below-target label.
        if (verdict.intValue() == 2) {
            result = phrases.goodLabel;
        } else if (verdict.intValue() == 1) {
            result = phrases.considerLabel;
        } else {
            result = phrases.belowTargetLabel;
        }
        // With an hourly rate, the label is wrapped in the rate format, rounded to a whole number;
        // for example, 18.4 becomes "18" with the good label.
        if (hourlyRate != null) {
            result = String.format(phrases.rateFormat, NumberFormats.format("%.0f", hourlyRate), result);
        }
        // Any failed-check message replaces the verdict. When extra stops are present and stops
        // are not allowed by the fare settings, the result is prefixed as "<extra stops>.
        // <result>".
        if (announceExtraStops) {
            StringBuilder builder = new StringBuilder().append(phrases.extraStopsMessage).append(". ");
            String firstMessage = (String) IterableUtils.firstOrNull(messages);
            if (firstMessage != null) {
                result = firstMessage;
            }
            result = builder.append(result).toString();
        } else {
            String firstMessage = (String) IterableUtils.firstOrNull(messages);
            if (firstMessage != null) {
                result = firstMessage;
            }
        }
        if (reading.unreadable) {
            String tag = resolveLanguage(context);
            String language;
            if (tag != null) {
                try {
                    language = Locale.forLanguageTag(tag).getLanguage();
                } catch (Throwable e) {
                    language = null;
                }
            } else {
                language = null;
            }
            // The same lookup as the phrases, so with no tag both follow the phone's language and
            // an unknown language gets English.
            String unreadableText = LocalizedStrings.forLanguage(language).unreadable;
            // The unreadable phrase comes first; it stands alone when there is no other text.
            return !TextChecks.isBlank(result) ? unreadableText + ". " + result : unreadableText;
        }
        return result;
    }

    /**
     * Clearing lastSpeech drops any text held for a retry. The engine field is read directly, so
     * stopping never creates an engine.
     */
    public static void stopSpeech() {
        lastSpeech = null;
        try {
            TextToSpeech current = engine;
            if (current != null) {
                current.stop();
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Records the tag and the time for resolveLanguage, then logs and notifies the listener. Each
     * step swallows its own failure, so callers running in engine callbacks never see an exception
     * from here.
     */
    public static void reportVoiceFailure(int errorCode, Context context, String tag, String utteranceId) {
        lastFailedTag = tag;
        lastVoiceFailureAt = SystemClock.elapsedRealtime();
        try {
            EventLog.log(8, context.getApplicationContext(), "tts_voice_failed",
                    "tag=" + tag + " code=" + errorCode + " id=" + utteranceId);
        } catch (Throwable ignored) {}
        try {
            BinaryFunction listener = errorListener;
            if (listener != null) {
                listener.apply2(tag, errorCode);
            }
        } catch (Throwable ignored) {}
    }

    // Volume and session parameters for speak(); gain above 1.0 goes through a LoudnessEnhancer
    public static Bundle buildSpeakParams(Context context) {
        double userVolume = SettingsStore.getVoiceVolume(context);
        // User volume scales the calibrated gain. For example, 1.995 × 0.8 = 1.596, which is above
        // 1.0 and so uses the enhancer.
        double gain = getLoudnessGain(context) * userVolume;
        try {
            if (audioSessionId == 0) {
                Object audioService = context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                audioSessionId = ((AudioManager) audioService).generateAudioSessionId();
            }
            if (gain > 1.0) {
                LoudnessEnhancer enhancer = loudnessEnhancer;
                if (enhancer == null) {
                    enhancer = new LoudnessEnhancer(audioSessionId);
                    loudnessEnhancer = enhancer;
                }
                // Target gain in millibels is 2000·log10(gain), about 406 for 1.596 (about 4 dB),
                // clamped to 0–2000, which is at most 20 dB.
                enhancer.setTargetGain(MathUtils.clampInt((int) (2000.0 * Math.log10(gain)), 0, 2000));
                enhancer.setEnabled(true);
            } else {
                AudioEffect enhancer = loudnessEnhancer;
                if (enhancer != null) {
                    enhancer.setEnabled(false);
                }
            }
        } catch (Throwable ignored) {}
        Bundle bundle = new Bundle();
        // The engine volume is capped at 1.0; a gain below 1.0, such as 0.5, is carried by this
        // volume alone, with the enhancer disabled.
        bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, (float) Math.min(1.0, gain));
        int sessionId = audioSessionId;
        // If generating the session id failed, it stays 0 and the engine uses its own session, so
        // the enhancer does not apply.
        if (sessionId != 0) {
            bundle.putInt(TextToSpeech.Engine.KEY_PARAM_SESSION_ID, sessionId);
        }
        return bundle;
    }

    // Configured locale tag, or null while that tag failed within the last 10 minutes
    public static String resolveLanguage(Context context) {
        String tag = SettingsStore.getTtsLocale(context);
        String failedTag = lastFailedTag;
        long failedAt = lastVoiceFailureAt;
        long now = SystemClock.elapsedRealtime();
        // For example, if "de-DE" failed at 1,000,000 ms, null is returned at 1,300,000 ms
        // (300,000 < 600,000) and "de-DE" is returned again at 1,700,000 ms. A failure of another
        // tag replaces the remembered one.
        return tag != null && AppUtils.areEqual(failedTag, tag) && now - failedAt < 600000L ? null : tag;
    }

    /**
     * Rethrows any throwable, checked ones included, without declaring them. Callers write "throw
     * sneakyThrow(x)" so the method body ends in a throw; the RuntimeException return type is
     * never produced.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
