/*
 * Synthesises beep patterns as 16-bit mono PCM at 44.1 kHz, scales them to a loudness target and
 * plays them through a static AudioTrack. renderSamples turns each RateSample into a tone or
 * silence, measures the loudness and applies a peak-limited gain. playTone stops and releases any
 * track still playing, cancels its pending delayed callback, plays the new pattern and posts a
 * fresh callback for the pattern length plus 250 ms. currentTrack and pendingStop carry that state
 * from one call to the next.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TonePlayer {

    /**
     * Each RateSample uses rate as the tone frequency in Hz, with 0 meaning silence, and count as
     * its length in milliseconds; this pattern lasts 480 ms.
     */
    public static final List<RateSample> DEFAULT_PATTERN = ListFactory.listOf(new RateSample[]{
            new RateSample(1300, 180),
            new RateSample(0, 120),
            new RateSample(1300, 180)
    });
    /**
     * Three rising tones played twice with a 400 ms gap between them, 2620 ms in total.
     */
    public static final List<RateSample> LONG_PATTERN = ListFactory.listOf(new RateSample[]{
            new RateSample(950, 330),
            new RateSample(0, 60),
            new RateSample(1400, 330),
            new RateSample(0, 60),
            new RateSample(1800, 330),
            new RateSample(0, 400),
            new RateSample(950, 330),
            new RateSample(0, 60),
            new RateSample(1400, 330),
            new RateSample(0, 60),
            new RateSample(1800, 330)
    });
    public static final TonePlayer INSTANCE = new TonePlayer();
    private static final int SAMPLE_RATE = 44100;
    public static final LazyValue mainHandlerProvider =
            new LazyValue(new IntTag(1));
    public static volatile AudioTrack currentTrack = null;
    public static ErrorUpdate pendingStop = null;

    public static short[] renderSamples(
            final List<RateSample> pattern,
            final double targetLufs
    ) {
        final List<Double> samples = new ArrayList<Double>();
        for (final RateSample rs : pattern) {
            // Sample count for the segment: 180 ms gives 180 * 44100 / 1000 = 7938. The product
            // stays within int only while count is at most 48695.
            final int n = rs.count * SAMPLE_RATE / 1000;
            // The fade is half the segment, capped at 352 samples (about 8 ms) and never below 1,
            // so the division below never divides by zero; 7938 samples get a 352-sample fade.
            final int fade = Math.max(1, Math.min(352, n / 2));
            for (int i = 0; i < n; i++) {
                if (rs.rate <= 0.0) {
                    samples.add(0.0);
                } else {
                    // Linear ramp up over the first fade samples and down over the last ones, flat
                    // at 1 in between, so each tone starts and ends near zero amplitude at a 0.30
                    // peak.
                    final double env = Math.min(1.0, Math.min((double) i / fade, (double) (n - 1 - i) / fade));
                    samples.add(env * 0.30 * Math.sin(2.0 * Math.PI * rs.rate * i / SAMPLE_RATE));
                }
            }
        }
        final short[] pcm = new short[samples.size()];
        for (int i = 0; i < pcm.length; i++) {
            // This PCM copy only feeds the loudness measurement; the returned samples are rebuilt
            // from the doubles with the gain applied.
            pcm[i] = (short) (samples.get(i) * 32767.0);
        }
        final LoudnessMeter meter = new LoudnessMeter(SAMPLE_RATE, 1);
        for (final short s : pcm) {
            meter.addSample(s / 32768.0);
        }
        // Linear gain from the gap between target and measured loudness; a target of -16 against a
        // measured -22 gives 10^(6/20) ≈ 2.0.
        double gain = Math.pow(10.0, (targetLufs - meter.measure().lufs) / 20.0);
        // Largest absolute sample value, or null when there are no samples.
        final Iterator<Double> peakIterator = samples.iterator();
        Double peakOpt = null;
        if (peakIterator.hasNext()) {
            double maxAbs = Math.abs(peakIterator.next());
            while (peakIterator.hasNext()) {
                maxAbs = Math.max(maxAbs, Math.abs(peakIterator.next()));
            }
            peakOpt = maxAbs;
        }
        final double peak = peakOpt != null ? peakOpt : 0.0;
        // The gain is lowered so that the loudest sample lands at 0.95 of full scale. For example,
        // a 0.30 peak with gain 5.0 would reach 1.5, so the gain becomes 0.95 / 0.30 ≈ 3.17.
        if (peak * gain > 0.95) {
            gain = 0.95 / peak;
        }
        final short[] out = new short[samples.size()];
        for (int i = 0; i < out.length; i++) {
            // Clamped to ±32767 so the cast to short cannot wrap around.
            out[i] = (short) MathUtil.clamp((int) (samples.get(i) * gain * 32767.0), -32767, 32767);
        }
        return out;
    }

    public final void playTone(
            final Context context,
            final List<RateSample> pattern
    ) {
        synchronized (this) {
            // A callback still pending from the previous tone is removed so that it does not run
            // after the new tone starts.
            final ErrorUpdate existingStop = pendingStop;
            if (existingStop != null) {
                ((Handler) mainHandlerProvider.getValue()).removeCallbacks(existingStop);
            }
            pendingStop = null;
            final AudioTrack previous = currentTrack;
            if (previous != null) {
                synchronized (INSTANCE) {
                    // currentTrack is cleared only if it still refers to the track being stopped.
                    // Stop and release failures are ignored so that a broken old track does not
                    // block the new tone.
                    if (currentTrack == previous) {
                        currentTrack = null;
                    }
                    try {
                        previous.stop();
                    } catch (final Throwable ignore) {
                    }
                    try {
                        previous.release();
                    } catch (final Throwable ignore) {
                    }
                }
            }
            AudioTrack track = null;
            try {
                final double lufs = OfferSoundPlayer.getTargetLufs(context);
                final short[] pcm = renderSamples(pattern, lufs);
                // Static mode with a buffer of pcm.length * 2 bytes (two bytes per 16-bit mono
                // sample) holds the whole pattern, which is written in full before play.
                track =
                        new AudioTrack.Builder()
                                .setAudioAttributes(
                                        new AudioAttributes.Builder()
                                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                                .build()
                                )
                                .setAudioFormat(
                                        new AudioFormat.Builder()
                                                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                                .setSampleRate(SAMPLE_RATE)
                                                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                                                .build()
                                )
                                .setBufferSizeInBytes(pcm.length * 2)
                                .setTransferMode(AudioTrack.MODE_STATIC)
                                .build();
                track.write(pcm, 0, pcm.length);
                int patternDurationMs = 0;
                for (final RateSample sample : pattern) {
                    patternDurationMs += sample.count;
                }
                // Both delays cover the pattern length plus 250 ms; DEFAULT_PATTERN gives 480 +
                // 250 = 730 ms.
                AudioFocusHelper.scheduleTimeout(context, patternDurationMs + 250L);
                int stopDelayMs = 0;
                for (final RateSample sample : pattern) {
                    stopDelayMs += sample.count;
                }
                final long totalMs = stopDelayMs + 250L;
                track.play();
                // currentTrack is set only after play succeeds, and the catch below relies on this
                // to release a track that never started.
                currentTrack = track;
                final ErrorUpdate stopTask = new ErrorUpdate(9, track);
                pendingStop = stopTask;
                ((Handler) mainHandlerProvider.getValue()).postDelayed(stopTask, totalMs);
            } catch (final Throwable t) {
                // A track built but never started is released here.
                if (track != null && track != currentTrack) {
                    try {
                        track.release();
                    } catch (final Throwable ignore) {
                    }
                }
                // Failures are logged as tone_error with t.toString() passed through
                // StringUtils.truncate with a limit of 120.
                CrowDatabase.logEventWithDefaults(
                        8,
                        context,
                        "tone_error",
                        StringUtils.truncate(t.toString(), 120)
                );
            }
        }
    }
}
