/*
 * Plays short alert sounds, either a user-picked audio clip stored per numbered slot in the
 * "crow_settings" preferences or a synthesized ping rendered to a cached WAV file, and measures
 * clip loudness so playback can be normalized. Each slot's settings (uri, start/end window,
 * duration, loudness, peak, gain) sit under keys ending in the slot number, and getSlotGain turns
 * measured loudness into a gain toward the target that getTargetLufs derives from slots 0–2. Two
 * groups of shared static state exist: currentPlayer/currentSlot/stopTask for slot playback and
 * pingPlayer/pingStopTask for the alert sound, each with its window-end task posted on
 * mainHandler. The synchronized play methods first stop the previous player of their kind, then
 * prepare a new one, apply gain and hand it to startPlayback. updateDucking lowers the ping while
 * a slot sound, TTS or a duck deadline is active. measureSlot decodes a clip through
 * decodeLoudness, stores loudness and peak, and refreshes the stored fallback gain.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.LoudnessEnhancer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class OfferSoundPlayer {
    /**
     * Slot-playback player, set only after a successful prepare in playSlot or playSlotWindow;
     * stopPlayer clears it only when handed this same instance.
     */
    public static volatile MediaPlayer currentPlayer;
    /**
     * Pending window-end task for currentPlayer; it is removed from mainHandler before being
     * replaced or cleared, so an old window cannot stop a newer sound.
     */
    public static volatile ErrorUpdate stopTask;
    /**
     * Non-null exactly while a slot sound is current; updateDucking reads it as a reason to lower
     * the ping.
     */
    public static volatile Integer currentSlot;
    /**
     * Player for the alert sound, filled by both playPing and playStoredSlot, so a stored clip
     * played as the alert is ducked like the ping.
     */
    public static volatile MediaPlayer pingPlayer;
    // The ping's own window end, apart from the slot's stopTask
    public static volatile ErrorUpdate pingStopTask;
    // Told on the main thread whenever slot playback starts or stops (the Settings play buttons)
    public static volatile Supplier playbackListener;

    /**
     * The synchronized instance methods lock on this object; calls back into INSTANCE from inside
     * them re-enter the same monitor.
     */
    public static final OfferSoundPlayer INSTANCE = new OfferSoundPlayer();

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(10));

    /**
     * Returns null when the slot was never set or was reset without a new uri; every caller treats
     * null as "no sound".
     */
    public static String getSlotUri(Context context, int slot) {
        SharedPreferences prefs = context.getSharedPreferences("crow_settings", Context.MODE_PRIVATE);
        StringBuilder sb = new StringBuilder();
        sb.append("snd_uri_");
        sb.append(slot);
        return prefs.getString(sb.toString(), null);
    }

    /**
     * A missing value gives 0, which startPlayback treats as "play from the beginning".
     */
    public static long getSlotStart(Context context, int slot) {
        SharedPreferences prefs = context.getSharedPreferences("crow_settings", Context.MODE_PRIVATE);
        StringBuilder sb = new StringBuilder();
        sb.append("snd_ts_");
        sb.append(slot);
        return prefs.getLong(sb.toString(), 0L);
    }

    /**
     * Falls back in order: an explicit end above 0, then the stored clip duration, then 0. For
     * example, with no end saved and a stored duration of 4200 the result is 4200; a result of 0
     * makes callers see end <= start and play without a window.
     */
    public static long getSlotEnd(Context context, int slot) {
        SharedPreferences prefs = context.getSharedPreferences("crow_settings", Context.MODE_PRIVATE);
        long explicit = prefs.getLong(endKey(slot), -1L);
        if (explicit > 0L) return explicit;
        Long stored = getStoredDuration(context, slot);
        if (stored != null) return stored.longValue();
        return 0L;
    }

    /**
     * Writes start and end in one editor and apply(), so both change together; mode 0 is
     * MODE_PRIVATE.
     */
    public static void saveSlotWindow(Context context, int slot, long startMs, long endMs) {
        android.content.SharedPreferences.Editor edit = context.getSharedPreferences("crow_settings", 0).edit();
        StringBuilder sbStart = new StringBuilder();
        sbStart.append("snd_ts_");
        sbStart.append(slot);
        android.content.SharedPreferences.Editor putL1 = edit.putLong(sbStart.toString(), startMs);
        String key2 = endKey(slot);
        android.content.SharedPreferences.Editor put = putL1.putLong(key2, endMs);
        put.apply();
    }

    /**
     * Looks up the "_display_name" column of the stored content uri; any failure, such as an
     * unparseable uri or a lost read grant, ends in the outer catch and yields null.
     */
    public static String getDisplayName(Context activity, int slot) {
        String str = getSlotUri(activity, slot);
        if (str == null) return null;
        try {
            Cursor cursor = activity.getContentResolver().query(Uri.parse(str), null, null, null, null);
            if (cursor == null) return null;
            String name;
            try {
                int nameCol = cursor.getColumnIndex("_display_name");
                // An empty cursor or a provider without that column also gives null instead of
                // throwing.
                if (!cursor.moveToFirst() || nameCol < 0) name = null;
                else name = cursor.getString(nameCol);
            } catch (Throwable th) {
                // Closes the cursor with the failure attached before rethrowing; the outer catch
                // then turns it into null.
                CloseUtil.closeFinally(cursor, th);
                throw th;
            }
            cursor.close();
            return name;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Slots whose failure was already logged; add() returns false for a slot already present, so
     * each slot logs at most once per process.
     */
    public static final Set<Integer> failedSlots = Collections.synchronizedSet(new HashSet<>());

    /**
     * The cache name holds the target loudness times ten, rounded, so a target of -18.0 gives
     * "_-180" and a changed target renders a new file instead of reusing one made for another
     * level.
     */
    public static File renderPingWav(Context context) throws IOException {
        double target = getTargetLufs(context);
        String str = "gigup_offer_ping_%d.wav";
        Object[] objArr = new Object[1];
        objArr[0] = Long.valueOf(Math.round(10 * target));
        String str2 = String.format(str, Arrays.copyOf(objArr, 1));
        File file = new File(context.getCacheDir(), str2);
        // A file longer than the 44-byte header is taken as a finished render and reused.
        if (file.exists() && file.length() > 44L)
            return file;
        ArrayList tones = ToneSequences.tones;
        short[] audio = TonePlayer.renderSamples(tones, target);
        // Two bytes per 16-bit sample, so 1000 samples give a 2000-byte data chunk and a 2044-byte
        // buffer.
        int dataSize = audio.length * 2;
        ByteBuffer buffer = ByteBuffer.allocate(dataSize + 44).order(ByteOrder.LITTLE_ENDIAN);
        Charset charset2 = TextEncoding.CHARSET;
        // 44-byte PCM WAV header: mono, 44.1 kHz, 16-bit
        byte[] bytes = "RIFF".getBytes(charset2);
        // The RIFF size counts everything after its own 8 bytes: header remainder 36 plus the
        // data.
        buffer.put(bytes).putInt(dataSize + 36);
        byte[] bytes2 = "WAVE".getBytes(charset2);
        buffer.put(bytes2);
        byte[] bytes3 = "fmt ".getBytes(charset2);
        // Format chunk: length 16, PCM code 1, one channel, 44100 Hz, byte rate 44100 × 2 = 88200,
        // block align 2, 16 bits per sample.
        ByteBuffer header = buffer.put(bytes3).putInt(16).putShort((short) 1).putShort((short) 1).putInt(44100).putInt(88200)
                .putShort((short) 2).putShort((short) 16);
        byte[] bytes4 = "data".getBytes(charset2);
        header.put(bytes4).putInt(dataSize);
        // Samples follow the header in little-endian order, the buffer's byte order.
        for (short s2 : audio) {
            buffer.putShort(s2);
        }
        // The bytes go to a ".tmp" file first and are then renamed, so the cached name is not
        // written in place while a player could open it.
        File tmpFile = new File(context.getCacheDir(), file.getName() + ".tmp");
        byte[] wavBytes = buffer.array();
        FileOutputStream fos = new FileOutputStream(tmpFile);
        try {
            fos.write(wavBytes);
        } catch (Throwable th) {
            CloseUtil.closeFinally(fos, th);
            throw th;
        }
        fos.close();
        tmpFile.renameTo(file);
        return file;
    }

    /**
     * Builds the window-end action and stores it as the ping's or the slot's stop task according
     * to which player it is; a non-positive len stores null, so nothing stops the sound early and
     * it runs until the player completes.
     */
    public static void startPlayback(MediaPlayer player, long start, long len, Supplier onDone) {
        ErrorUpdate action = new ErrorUpdate(5, onDone);
        if (player == pingPlayer) pingStopTask = len > 0L ? action : null;
        else stopTask = len > 0L ? action : null;
        if (start > 0L) {
            // With a start offset the player is not started here; the seek-complete listener is
            // registered before seekTo so the completion is not missed. Mode 3 is MediaPlayer's
            // SEEK_CLOSEST.
            player.setOnSeekCompleteListener(new ResumeOnSeekListener(player));
            player.seekTo(start, 3);
        } else {
            player.start();
        }
        // The stop is posted len ms after this call, so seek time counts toward the window; start
        // 1000 and end 3500 give len 2500.
        if (len > 0L) mainHandler.postDelayed(action, len);
    }

    /**
     * The pending stop is removed first so it cannot fire on a later ping; the enhancer is
     * released before the player, and stop and release sit in separate try blocks so a failing
     * stop, for example on a player never started, still releases it.
     */
    public final synchronized void stopPing() {
        MediaPlayer current = pingPlayer;
        ErrorUpdate pingStop = pingStopTask;
        if (pingStop != null) mainHandler.removeCallbacks(pingStop);
        pingStopTask = null;
        if (current != null) {
            releaseEnhancer(current);
            try {
                current.stop();
            } catch (Throwable th) {
            }
            try {
                current.release();
            } catch (Throwable th2) {
            }
        }
        pingPlayer = null;
    }

    /**
     * Clears the slot's window-end task, then stops whatever slot player is current; the
     * synchronized play methods call this before starting another sound.
     */
    public final synchronized void cancelPendingStop() {
        ErrorUpdate prev = stopTask;
        if (prev != null)
            mainHandler.removeCallbacks(prev);
        stopTask = null;
        MediaPlayer playing = currentPlayer;
        if (playing != null)
            INSTANCE.stopPlayer(playing);
    }

    /**
     * Slot state is cleared only when this is the current player, so stopping an older player
     * leaves a newer one's state alone; the same runnable posted when playback begins is posted
     * here.
     */
    public final synchronized void stopPlayer(MediaPlayer player) {
        if (currentPlayer == player) {
            currentPlayer = null;
            ErrorUpdate task = stopTask;
            if (task != null)
                mainHandler.removeCallbacks(task);
            stopTask = null;
            currentSlot = null;
            mainHandler.post(new DelayedTaskRunnable(3));
        }
        try {
            player.stop();
        } catch (Throwable th) {
        }
        try {
            player.release();
        } catch (Throwable th2) {
        }
        try {
            // Takes this player's enhancer out of the map so it is released once and no longer
            // referenced.
            AudioEffect prevLe = enhancers.remove(player);
            if (prevLe != null) prevLe.release();
        } catch (Throwable th3) {
        }
        // The shared latest-enhancer field is cleared on every stop, whichever player was stopped.
        loudnessEnhancer = null;
    }

    /**
     * Plays an explicit window given by the caller instead of the stored one; it returns after
     * stopping the current sound when the slot has no uri or the window is empty (end <= start).
     */
    public final synchronized void playSlotWindow(Context context, int slot, long startMs, long endMs) {
        MediaPlayer mediaPlayer = null;
        cancelPendingStop();
        String uri = getSlotUri(context, slot);
        if (uri == null) return;
        if (endMs <= startMs) return;
        try {
            double gain = getSlotGain(context, slot);
            MediaPlayer mp = new MediaPlayer();
            mediaPlayer = mp;
            // Usage 1 is USAGE_MEDIA and content type 4 is CONTENT_TYPE_SONIFICATION.
            mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(4).build());
            mp.setDataSource(context, Uri.parse(uri));
            mp.setOnErrorListener(new MediaErrorListener(1));
            // prepare() is synchronous, so loading the clip happens while the instance lock is
            // held.
            mp.prepare();
            applyGain(mp, gain);
            mediaPlayer = mp;
            // The player becomes current only after prepare and gain succeed; earlier failures
            // reach the catch with a non-current player.
            currentPlayer = mediaPlayer;
            currentSlot = Integer.valueOf(slot);
            mainHandler.post(new DelayedTaskRunnable(3));
            long windowMs = endMs - startMs;
            // Focus timeout is the window plus 200 ms, kept within 500–15000 ms: 2500 gives 2700,
            // 100 gives 500, 20000 gives 15000.
            AudioFocusHelper.scheduleTimeout(context, MathUtil.clamp(windowMs + 200L, 500L, 15000L));
            startPlayback(mediaPlayer, startMs, windowMs, new MediaPlayerStopTask(mediaPlayer, context, slot, startMs, endMs));
        } catch (Throwable th) {
            // As in playSlot, a player that failed is stopped and released.
            if (mediaPlayer != null) {
                try {
                    INSTANCE.stopPlayer(mediaPlayer);
                } catch (Throwable th2) {
                }
            }
        }
    }

    /**
     * Slot 3 holds the clip chosen for the alert; a null or empty uri selects the other choice.
     * The enum ordinal dispatches: 0 plays stored slot 3, 1 plays the rendered ping. Every failure
     * is swallowed, so callers never see one.
     */
    public final void playOfferSound(Context context) {
        try {
            String picked = getSlotUri(context, 3);
            AppChoice chosen = (picked == null || picked.length() == 0) ? AppChoice.GIGUP : AppChoice.PICKED;
            int ordinal = chosen.ordinal();
            if (ordinal == 0) {
                playStoredSlot(context);
            } else if (ordinal == 1) {
                playPing(context);
            } else {
                throw new ExhaustiveException();
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Plays slot 3's stored window on pingPlayer rather than currentPlayer, so it is stopped by
     * stopPing and ducked like the ping.
     */
    public final synchronized void playStoredSlot(Context context) {
        stopPing();
        String uri = getSlotUri(context, 3);
        if (uri == null) return;
        try {
            double gain = getSlotGain(context, 3);
            long startMs = getSlotStart(context, 3);
            long endMs = getSlotEnd(context, 3);
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(4).build());
                mp.setDataSource(context, Uri.parse(uri));
                mp.setOnCompletionListener(new PlayerCompletionListener(0));
                mp.setOnErrorListener(new MediaErrorListener(2));
                mp.prepare();
            } catch (Throwable th) {
                // An unprepared player is only released, with no stop, and pingPlayer is cleared
                // only when it points at this player.
                releasePlayer(mp);
                throw th;
            }
            applyGain(mp, gain);
            pingPlayer = mp;
            // The ducking base is capped at 1.0 because setVolume takes 0..1; any gain above that
            // is carried by the LoudnessEnhancer that applyGain attached.
            playerGain = (float) Math.min(1.0d, gain);
            // Run before start so the clip begins at the ducked level when a slot sound or TTS is
            // already active.
            updateDucking();
            try {
                Handler handler = (Handler) handlerProvider.getValue();
                // Removing the task first keeps only one restore pending, set 200 ms after this
                // start.
                handler.removeCallbacks(volumeRestoreTask);
                ((Handler) handlerProvider.getValue()).postDelayed(volumeRestoreTask, 200L);
            } catch (Throwable th) {
            }
            // With no window the clip plays from its start to its end, as in playSlot.
            long windowMs = endMs > startMs ? endMs - startMs : -1L;
            // With a window the timeout is the window plus 200 ms; without one it is the clip
            // duration less the start, so duration 4000 and start 1000 give 3000, kept within
            // 500–15000 ms.
            AudioFocusHelper.scheduleTimeout(context, MathUtil.clamp(windowMs > 0L ? windowMs + 200L : mp.getDuration() - startMs, 500L, 15000L));
            // A window of -1 stores no stop task, so the clip ends through its completion
            // listener.
            startPlayback(mp, startMs, windowMs, new PlaybackEndTask(mp, 0));
        } catch (Throwable th2) {
        }
    }

    /**
     * Stops any current slot sound first; a null slot or a slot without a uri leaves nothing
     * playing.
     */
    public final synchronized void playSlot(Context context, Integer slot) {
        cancelPendingStop();
        if (slot == null) return;
        String uri = getSlotUri(context, slot.intValue());
        if (uri == null) return;
        MediaPlayer mediaPlayer = null;
        Throwable th;
        try {
            double gain = getSlotGain(context, slot.intValue());
            long startMs = getSlotStart(context, slot.intValue());
            long endMs = getSlotEnd(context, slot.intValue());
            MediaPlayer mp = new MediaPlayer();
            mediaPlayer = mp;
            mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(4).build());
            mp.setDataSource(context, Uri.parse(uri));
            mp.setOnCompletionListener(new PlayerCompletionListener(1));
            mp.setOnErrorListener(new MediaErrorListener(3));
            mp.prepare();
            applyGain(mp, gain);
            currentPlayer = mp;
            currentSlot = slot;
            mainHandler.post(new DelayedTaskRunnable(3));
            // With no valid window, len is -1 and the clip plays from its start offset to its end.
            long len = endMs > startMs ? endMs - startMs : -1L;
            long duckMs;
            if (len > 0L) {
                // The window branch adds 200 ms and is not clamped; a 2500 ms window gives 2700.
                duckMs = 200L + len;
            } else {
                long durationMs;
                try {
                    durationMs = mp.getDuration();
                } catch (Throwable th2) {
                    // If the duration cannot be read, 3000 ms is assumed before clamping to
                    // 500–15000.
                    durationMs = 3000L;
                }
                duckMs = MathUtil.clamp(durationMs, 500L, 15000L);
            }
            AudioFocusHelper.scheduleTimeout(context, duckMs);
            if (pingPlayer != null) {
                // The duck deadline keeps the ping at 40% for duckMs even after currentSlot is
                // cleared; updateDucking applies it right away.
                duckUntilMillis = SystemClock.elapsedRealtime() + duckMs;
                updateDucking();
            }
            startPlayback(mp, startMs, len, new PlaybackEndTask(mp, 1));
            return;
        } catch (Throwable th2) {
            th = th2;
        }
        // A player created before the failure is stopped and released through stopPlayer, which
        // also clears slot state if it had become current.
        if (mediaPlayer != null) {
            try {
                INSTANCE.stopPlayer(mediaPlayer);
            } catch (Throwable th3) {
            }
        }
        // Only the first failure of each slot is logged, with the error text cut to 120
        // characters.
        if (failedSlots.add(slot)) {
            try {
                Context applicationContext = context.getApplicationContext();
                StringBuilder sb = new StringBuilder();
                sb.append("overall=");
                sb.append(slot);
                sb.append(" ");
                sb.append(StringUtils.truncate(th.toString(), 120));
                DiagnosticsManager.logEventWithDefaults(8, applicationContext, "sound_play_failed", sb.toString());
            } catch (Throwable th4) {
            }
        }
        try {
            // A default tone plays instead, so a failed clip still makes a sound.
            TonePlayer.INSTANCE.playTone(context, TonePlayer.DEFAULT_PATTERN);
        } catch (Throwable th5) {
        }
    }

    /**
     * Reuses or renders the ping WAV, then plays it whole on pingPlayer with no window or stop
     * task.
     */
    public final synchronized void playPing(Context context) {
        stopPing();
        try {
            File file = renderPingWav(context);
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(4).build());
                mp.setDataSource(file.getPath());
                mp.setOnCompletionListener(new PlayerCompletionListener(2));
                mp.setOnErrorListener(new MediaErrorListener(0));
                mp.prepare();
            } catch (Throwable th) {
                releasePlayer(mp);
                throw th;
            }
            pingPlayer = mp;
            long durationMs = 3000L;
            try {
                durationMs = mp.getDuration();
            } catch (Throwable th) {
            }
            // Focus timeout is the ping's length kept within 500–15000 ms; 3000 ms is used if the
            // duration cannot be read.
            AudioFocusHelper.scheduleTimeout(context, MathUtil.clamp(durationMs, 500L, 15000L));
            // The rendered ping is already at target loudness, so its base gain is full volume
            // before ducking.
            playerGain = 1.0f;
            updateDucking();
            try {
                Handler handler = (Handler) handlerProvider.getValue();
                handler.removeCallbacks(volumeRestoreTask);
                ((Handler) handlerProvider.getValue()).postDelayed(volumeRestoreTask, 200L);
            } catch (Throwable th) {
            }
            mp.start();
        } catch (Throwable th2) {
        }
    }

    /**
     * Used for players that failed before starting, so it releases without calling stop.
     */
    public static final void releasePlayer(MediaPlayer it) {
        releaseEnhancer(it);
        try {
            it.release();
        } catch (Throwable th) {
        }
        if (pingPlayer == it)
            pingPlayer = null;
    }

    /**
     * Ping volume before the ducking factor, at most 1.0; set by playPing and playStoredSlot.
     */
    public static volatile float playerGain = 1.0f;
    public static final LazyValue handlerProvider = new LazyValue(new IntTag(1));
    /**
     * Deadline in elapsedRealtime milliseconds, which does not jump when the wall clock is
     * changed.
     */
    public static volatile long duckUntilMillis;

    // Ping plays at 40% while a slot sound, TTS or a duck window is active.
    public static void updateDucking() {
        boolean ttsSpeaking;
        boolean dialog;
        // Nothing to adjust without a ping player.
        MediaPlayer it = pingPlayer;
        if (it == null) return;
        try {
            float base = playerGain;
            long nowMs = SystemClock.elapsedRealtime();
            long duckEndsMs = duckUntilMillis;
            try {
                TextToSpeech engine = TtsManager.engine;
                // Any failure reading the TTS state counts as not speaking, so it cannot keep the
                // ping ducked.
                ttsSpeaking = engine != null && engine.isSpeaking();
            } catch (Throwable th2) {
                ttsSpeaking = false;
            }
            if (currentSlot != null) dialog = true;
            else dialog = false;
            float f = 0.4f;
            // Full volume only when the duck deadline has passed, TTS is silent and no slot sound
            // is current; base 0.8 during a slot sound gives 0.32, otherwise 0.8.
            if (nowMs >= duckEndsMs && !ttsSpeaking && !dialog)
                f = 1.0f;
            float targetGain = base * f;
            it.setVolume(targetGain, targetGain);
        } catch (Throwable th3) {
        }
    }

    /**
     * Shared task posted 200 ms after each ping-player start; posting removes the previous one
     * first.
     */
    public static final VolumeRestoreTask volumeRestoreTask = new VolumeRestoreTask();

    /**
     * For each of slots 0–2 with both loudness and a peak above 0.001, adds the loudness after the
     * gain that would bring the peak to 0.8 (limited to 0.05–4): loudness -20 with peak 0.4 gives
     * gain 2, about +6.02 dB, so -13.98.
     */
    public static double getTargetLufs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("crow_settings", Context.MODE_PRIVATE);
        List measured = new ArrayList();
        for (int slot = 0; slot < 3; slot++) {
            float measuredLoudness = prefs.getFloat(loudnessKey(slot), Float.NaN);
            float measuredPeak = prefs.getFloat(peakKey(slot), Float.NaN);
            if (Float.isNaN(measuredLoudness) || Float.isNaN(measuredPeak) || measuredPeak <= 0.001f)
                continue;
            double headroomGain = MathUtil.clamp(0.8d / measuredPeak, 0.05d, 4.0d);
            measured.add(Double.valueOf(Math.log10(headroomGain) * 20 + measuredLoudness));
        }
        // With no measured slot the target is -18.
        if (measured.isEmpty()) return -18.0d;
        // Takes the element at index size/2 of the sorted values, so -22, -14 and -18 give -18,
        // then keeps the result within -26..-10. Slot 3 never contributes.
        return MathUtil.clamp(((Number) ListUtils.sorted(measured).get(measured.size() / 2)).doubleValue(), -26.0d, -10.0d);
    }

    /**
     * Fills a missing end with the clip duration, stored or probed; note that saveSlotWindow also
     * writes start 0 in that case. An explicit end above 0 is left untouched.
     */
    public static void ensureSlotEnd(Context context, int slot) {
        String uri = getSlotUri(context, slot);
        if (uri == null) return;
        Long dur = getStoredDuration(context, slot);
        if (dur == null) {
            dur = probeDuration(context, slot);
            if (dur == null) return;
        }
        long total = dur.longValue();
        SharedPreferences prefs = context.getSharedPreferences("crow_settings", Context.MODE_PRIVATE);
        if (prefs.getLong(endKey(slot), -1L) <= 0)
            saveSlotWindow(context, slot, 0L, total);
    }

    /**
     * The end, loudness and peak keys are built in these helpers because several readers and
     * resetSlot must use the same names.
     */
    public static String endKey(int slot) {
        return StringConcat.concatInt("snd_te_", slot);
    }

    public static String loudnessKey(int slot) {
        return StringConcat.concatInt("snd_lufs_", slot);
    }

    public static String peakKey(int slot) {
        return StringConcat.concatInt("snd_peak_", slot);
    }

    /**
     * Clears every derived value for the slot (duration, window, measured loudness and peak, and
     * the window recorded at measurement) in one apply; a null uri also removes the uri and stored
     * gain, while a new uri keeps the old stored gain.
     */
    public static void resetSlot(Context context, int slot, Uri newUri) {
        android.content.SharedPreferences.Editor edit = context.getSharedPreferences("crow_settings", 0).edit();
        StringBuilder sbDur = new StringBuilder();
        sbDur.append("snd_dur_");
        sbDur.append(slot);
        android.content.SharedPreferences.Editor editor = edit.remove(sbDur.toString());
        StringBuilder sbTs = new StringBuilder();
        sbTs.append("snd_ts_");
        sbTs.append(slot);
        android.content.SharedPreferences.Editor editor2 = editor.remove(sbTs.toString());
        String endKey = endKey(slot);
        android.content.SharedPreferences.Editor editor3 = editor2.remove(endKey);
        String lufsKey = loudnessKey(slot);
        android.content.SharedPreferences.Editor editor4 = editor3.remove(lufsKey);
        String peakKey = peakKey(slot);
        android.content.SharedPreferences.Editor editor5 = editor4.remove(peakKey);
        StringBuilder sbAs = new StringBuilder();
        sbAs.append("snd_ants_");
        sbAs.append(slot);
        android.content.SharedPreferences.Editor editor6 = editor5.remove(sbAs.toString());
        StringBuilder sbAe = new StringBuilder();
        sbAe.append("snd_ante_");
        sbAe.append(slot);
        android.content.SharedPreferences.Editor e = editor6.remove(sbAe.toString());
        if (newUri == null) {
            StringBuilder sbUri = new StringBuilder();
            sbUri.append("snd_uri_");
            sbUri.append(slot);
            e.remove(sbUri.toString());
            StringBuilder sbGain = new StringBuilder();
            sbGain.append("snd_gain_");
            sbGain.append(slot);
            e.remove(sbGain.toString());
        } else {
            String uriKey = StringConcat.concatInt("snd_uri_", slot);
            e.putString(uriKey, newUri.toString());
        }
        e.apply();
    }

    /**
     * Missing or non-positive durations both give null.
     */
    public static Long getStoredDuration(Context context, int slot) {
        SharedPreferences prefs = context.getSharedPreferences("crow_settings", Context.MODE_PRIVATE);
        StringBuilder sb = new StringBuilder();
        sb.append("snd_dur_");
        sb.append(slot);
        long saved = prefs.getLong(sb.toString(), -1L);
        return saved > 0 ? Long.valueOf(saved) : null;
    }

    /**
     * Reads the duration metadata (key 9, METADATA_KEY_DURATION) and caches it under "snd_dur_"
     * only when positive; otherwise null is returned and nothing is written.
     */
    public static Long probeDuration(Context context, int slot) {
        String uri = getSlotUri(context, slot);
        if (uri == null) return null;
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(context, Uri.parse(uri));
            String durText = mmr.extractMetadata(9);
            Long dur = durText == null ? null : IntParser.parseLong(durText);
            mmr.release();
            if (dur != null && dur.longValue() > 0) {
                SharedPreferences prefs = context.getSharedPreferences("crow_settings", 0);
                StringBuilder sb = new StringBuilder();
                sb.append("snd_dur_");
                sb.append(slot);
                prefs.edit().putLong(sb.toString(), dur.longValue()).apply();
                return dur;
            }
        } catch (Throwable th) {
            try {
                // On failure the retriever is released if it was created, and null is returned
                // below.
                if (mmr != null) mmr.release();
            } catch (Throwable th2) {
            }
        }
        return null;
    }

    /**
     * Measures the stored window, or from the start offset to the end of the clip when end <=
     * start, by passing Long.MAX_VALUE as the limit.
     */
    public static void measureSlot(Context context, int slot) {
        LoudnessResult loudnessResult;
        String uri = getSlotUri(context, slot);
        if (uri == null) return;
        long s = getSlotStart(context, slot);
        long storedEnd = getSlotEnd(context, slot);
        long endLimit = storedEnd > s ? storedEnd : Long.MAX_VALUE;
        try {
            loudnessResult = decodeLoudness(context, Uri.parse(uri), s, endLimit);
        } catch (Throwable th) {
            loudnessResult = null;
        }
        LoudnessResult res = loudnessResult;
        SharedPreferences prefs = context.getSharedPreferences("crow_settings", 0);
        android.content.SharedPreferences.Editor edit = prefs.edit();
        if (res != null) {
            double d = res.lufs;
            double peak = res.peak;
            // Values at or below -69 LUFS or with a peak at or below 0.001 are treated as silence
            // and removed, so getSlotGain falls back to the stored gain.
            if (d > -69.0d && peak > 0.001d) {
                String lufsKey = loudnessKey(slot);
                android.content.SharedPreferences.Editor editor = edit.putFloat(lufsKey, (float) d);
                String peakKey = peakKey(slot);
                editor.putFloat(peakKey, (float) peak);
            } else {
                String lufsKey2 = loudnessKey(slot);
                edit.remove(lufsKey2);
                String peakKey2 = peakKey(slot);
                edit.remove(peakKey2);
            }
        } else {
            String lufsKey3 = loudnessKey(slot);
            edit.remove(lufsKey3);
            String peakKey3 = peakKey(slot);
            edit.remove(peakKey3);
        }
        StringBuilder sbAs = new StringBuilder();
        sbAs.append("snd_ants_");
        sbAs.append(slot);
        // Records the window that was measured alongside the result.
        android.content.SharedPreferences.Editor editor2 = edit.putLong(sbAs.toString(), s);
        StringBuilder sbAe = new StringBuilder();
        sbAe.append("snd_ante_");
        sbAe.append(slot);
        editor2.putLong(sbAe.toString(), storedEnd).apply();
        SharedPreferences prefs2 = context.getSharedPreferences("crow_settings", 0);
        String gainKey = StringConcat.concatInt("snd_gain_", slot);
        // apply() updates the in-memory preferences at once, so this gain already uses the
        // loudness just written; it is stored as the fallback for when measurements are later
        // missing.
        double slotGain = getSlotGain(context, slot);
        prefs2.edit().putFloat(gainKey, (float) slotGain).apply();
        StringBuilder sb = new StringBuilder();
        sb.append("slot ");
        sb.append(slot);
        sb.append(": ");
        // The log line shows loudness, peak and decoded length, or that measuring failed, followed
        // by describeSlot's summary.
        sb.append(res == null ? "could not be measured" : String.format("%.1f LUFS, peak %.2f over %.1f s", Arrays.copyOf(new Object[]{Double.valueOf(res.lufs), Double.valueOf(res.peak), Double.valueOf(res.durationSec)}, 3)));
        sb.append(" -> ");
        sb.append(describeSlot(context, slot));
        DiagnosticsManager.logEventWithDefaults(8, context, "sound_level", sb.toString());
    }

    /**
     * The most recently created enhancer; the per-player map below is what releaseEnhancer uses.
     */
    public static volatile LoudnessEnhancer loudnessEnhancer;
    // Each player's own enhancer, released with that player
    public static final Map<MediaPlayer, LoudnessEnhancer> enhancers = new ConcurrentHashMap<>();

    /**
     * Removing before releasing means a second call for the same player finds nothing and does not
     * release twice.
     */
    public static void releaseEnhancer(MediaPlayer player) {
        LoudnessEnhancer enhancer = enhancers.remove(player);
        try {
            if (enhancer != null) enhancer.release();
        } catch (Throwable th) {
        }
    }

    // Gains above 1.0 are applied through a LoudnessEnhancer (in millibels) instead of player volume.
    public static void applyGain(MediaPlayer player, double gain) {
        if (gain > 1.0d) {
            // Volume is held at unity so the enhancer provides all of the boost.
            player.setVolume(1.0f, 1.0f);
            try {
                LoudnessEnhancer le = new LoudnessEnhancer(player.getAudioSessionId());
                // Target gain is in millibels, 100 per dB: gain 2 gives about 602, and the 2000
                // cap is reached at gain 10; getSlotGain's limit of 8 gives about 1806.
                le.setTargetGain(MathUtil.clamp((int) (2000 * Math.log10(gain)), 0, 2000));
                le.setEnabled(true);
                loudnessEnhancer = le;
                // If the enhancer cannot be created, the player still plays at unity volume.
                enhancers.put(player, le);
            } catch (Throwable th) {
            }
        } else {
            float volume = (float) gain;
            player.setVolume(volume, volume);
        }
    }

    /**
     * Unmeasured slots use the stored "snd_gain_" value or 1.0. Measured slots get 10^((target -
     * loudness)/20), kept within 0.05–8: target -18 and loudness -24 give about 1.995.
     */
    public static double getSlotGain(Context context, int slot) {
        SharedPreferences prefs = context.getSharedPreferences("crow_settings", Context.MODE_PRIVATE);
        float loudness = prefs.getFloat(loudnessKey(slot), Float.NaN);
        if (Float.isNaN(loudness)) {
            StringBuilder sb = new StringBuilder();
            sb.append("snd_gain_");
            sb.append(slot);
            return prefs.getFloat(sb.toString(), 1.0f);
        }
        double peak = prefs.getFloat(peakKey(slot), 1.0f);
        double target = getTargetLufs(context);
        double wanted = MathUtil.clamp(Math.pow(10.0d, (target - loudness) / 20.0d), 0.05d, 8.0d);
        // Limit the gain so the boosted peak stays at or below 2.5.
        if (peak > 0.001d) {
            // With peak 1.5 that gain would push the peak to about 2.99, so it becomes 2.5 / 1.5 ≈
            // 1.667; a missing peak reads as 1.0.
            double safe = wanted * peak > 2.5d ? 2.5d / peak : wanted;
            if (safe < 0.05d) return 0.05d;
            return safe;
        }
        return wanted;
    }

    /**
     * Shows the gain in dB as 20·log10(gain), so a gain of 1.995 prints as +6.0 dB.
     */
    public static String describeSlot(Context context, int slot) {
        SharedPreferences prefs = context.getSharedPreferences("crow_settings", Context.MODE_PRIVATE);
        float loudness = prefs.getFloat(loudnessKey(slot), Float.NaN);
        if (Float.isNaN(loudness)) return "not measured yet";
        double g = getSlotGain(context, slot);
        return String.format("measured %.1f LUFS, %+.1f dB to reach %.1f", Arrays.copyOf(new Object[]{Float.valueOf(loudness), Double.valueOf(Math.log10(g) * 20.0d), Double.valueOf(getTargetLufs(context))}, 3));
    }

    /**
     * Decodes the first audio track from startMs until the first output buffer at or past endMs
     * and feeds the samples to a LoudnessMeter; returns null when there is no audio track or no
     * decoded samples.
     */
    public static LoudnessResult decodeLoudness(Context context, Uri uri, long startMs, long endMs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(context, uri, null);
        int trackCount = extractor.getTrackCount();
        int trackIndex = -1;
        MediaFormat format = null;
        for (int i2 = 0; i2 < trackCount; i2++) {
            MediaFormat mediaFormat = extractor.getTrackFormat(i2);
            String mime = mediaFormat.getString("mime");
            if (mime == null) mime = "";
            if (mime.startsWith("audio/")) {
                trackIndex = i2;
                format = mediaFormat;
                break;
            }
        }
        if (trackIndex < 0 || format == null) {
            extractor.release();
            return null;
        }
        extractor.selectTrack(trackIndex);
        // Mode 2 is SEEK_TO_CLOSEST_SYNC, so decoding starts at the sync frame nearest the start
        // and may begin slightly before or after it.
        if (startMs > 0) extractor.seekTo(startMs * 1000, 2);
        String str = format.getString("mime");
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createDecoderByType(str);
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (IOException | RuntimeException e) {
            // No decoder for the format, or it refused it: the extractor is released all the same.
            if (codec != null) codec.release();
            extractor.release();
            throw e;
        }
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // Eight-second wall-clock budget; on timeout the loop ends and the audio decoded so far is
        // still measured.
        long deadline = System.currentTimeMillis() + 8000;
        boolean inputDone = false;
        boolean done = false;
        LoudnessMeter meter = null;
        while (!done) {
            try {
                if (System.currentTimeMillis() >= deadline) break;
                if (!inputDone) {
                    // Waits at most 10 ms (10000 µs) for a free input buffer.
                    int inIndex = codec.dequeueInputBuffer(10000L);
                    if (inIndex >= 0) {
                        ByteBuffer inBuf = codec.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(inBuf, 0);
                        if (size < 0) {
                            // Flag 4 is BUFFER_FLAG_END_OF_STREAM; an empty buffer carries it once
                            // the extractor has no more samples.
                            codec.queueInputBuffer(inIndex, 0, 0, 0L, 4);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(bufferInfo, 10000L);
                if (outIndex >= 0) {
                    // Presentation time is converted from microseconds to milliseconds; with the
                    // Long.MAX_VALUE limit this never triggers and decoding runs to end of stream.
                    if (bufferInfo.presentationTimeUs / 1000 >= endMs) {
                        codec.releaseOutputBuffer(outIndex, false);
                        done = true;
                    } else {
                        ByteBuffer outBuf = codec.getOutputBuffer(outIndex);
                        if (outBuf != null && bufferInfo.size > 0) {
                            if (meter == null) {
                                MediaFormat outFmt = codec.getOutputFormat();
                                // The decoder's output format is used when it states rate and
                                // channel count, and the track format otherwise.
                                int sampleRate = outFmt.containsKey("sample-rate") ? outFmt.getInteger("sample-rate") : format.getInteger("sample-rate");
                                int channels = outFmt.containsKey("channel-count") ? outFmt.getInteger("channel-count") : format.getInteger("channel-count");
                                meter = new LoudnessMeter(sampleRate, channels);
                            }
                            ((Buffer) outBuf).position(bufferInfo.offset);
                            ((Buffer) outBuf).limit(bufferInfo.offset + bufferInfo.size);
                            // Only the valid region set just above is read; samples are taken as
                            // 16-bit little-endian values interleaved across channels and scaled
                            // by 1/32768 into -1..1.
                            ShortBuffer shorts = outBuf.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                            while (shorts.hasRemaining()) {
                                meter.addSample(shorts.get() / 32768.0d);
                            }
                        }
                        codec.releaseOutputBuffer(outIndex, false);
                        // The end-of-stream flag on an output buffer finishes decoding after that
                        // buffer is measured.
                        if ((bufferInfo.flags & 4) != 0) {
                            done = true;
                        }
                    }
                }
            } catch (Throwable th) {
                // Any failure in the loop stops and releases codec and extractor, then rethrows;
                // measureSlot turns it into a null result.
                try {
                    codec.stop();
                } catch (Throwable th2) {
                }
                try {
                    codec.release();
                } catch (Throwable th3) {
                }
                try {
                    extractor.release();
                } catch (Throwable th4) {
                }
                throw th;
            }
        }
        try {
            codec.stop();
        } catch (Throwable th5) {
        }
        try {
            codec.release();
        } catch (Throwable th6) {
        }
        try {
            extractor.release();
        } catch (Throwable th7) {
        }
        // A null meter means no output buffer held samples before end, timeout or the end limit.
        if (meter == null) return null;
        return meter.measure();
    }
}
