package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

/**
 * Holds transient, duckable audio focus while the app's sounds play: each sound pushes the
 * deadline out (ExpiryTask), and listenerHolder gives focus up once the deadline has passed.
 */
public final class AudioFocusHelper {
    public static final WakeState timerHolder = new WakeState();
    public static final LazyValue handlerHolder = new LazyValue(new IntTag(1));
    public static final DelayedTaskRunnable listenerHolder = new DelayedTaskRunnable(0);
    public static volatile AudioManager audioManager;
    public static AudioFocusRequest focusRequest;

    private AudioFocusHelper() {
    }

    // Keeps focus for at least ms from now
    public static void scheduleTimeout(Context context, long ms) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        ((android.os.Handler) handlerHolder.getValue()).post(new ExpiryTask(ms));
    }

    public static void requestFocus() {
        AudioManager manager = audioManager;
        if (manager == null) return;
        if (focusRequest == null) {
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
                    .setOnAudioFocusChangeListener(new AudioFocusListener()).build();
        }
        manager.requestAudioFocus(focusRequest);
    }

    public static void abandonFocus() {
        AudioManager manager = audioManager;
        if (manager != null && focusRequest != null) manager.abandonAudioFocusRequest(focusRequest);
    }
}
