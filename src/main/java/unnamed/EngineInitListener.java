package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;

/**
 * Start of the shared engine: marks it ready, notes the phone's default engine, applies the voice
 * language and says again what failed within the last 10 s. A failed start marks the engine
 * failed, so the next getEngine builds a new one.
 */
public final class EngineInitListener implements TextToSpeech.OnInitListener {
    public final Context context;
    // Engine package asked for, null for the default engine
    public final String requested;
    public final ValueBox holder;

    public EngineInitListener(Context context, String requested, ValueBox holder) {
        this.context = context.getApplicationContext();
        this.requested = requested;
        this.holder = holder;
    }

    @Override
    public final void onInit(int status) {
        TextToSpeech speech = (TextToSpeech) holder.value;
        // An engine that has since been replaced reports nothing
        if (speech != null && TtsManager.engine != null && TtsManager.engine != speech) return;
        if (status != TextToSpeech.SUCCESS || speech == null) {
            TtsManager.ready = false;
            TtsManager.engineFailed = true;
            CrowDatabase.logEventWithDefaults(8, context, "tts_init_failed", "engine=" + requested + " status=" + status);
            return;
        }
        try {
            TtsManager.defaultEngineName = speech.getDefaultEngine();
        } catch (Throwable ignored) {
        }
        TtsManager.applyConfiguredLanguage(context, speech);
        TtsManager.ready = true;
        FailedSpeech last = TtsManager.lastSpeech;
        if (last != null && SystemClock.elapsedRealtime() - TtsManager.lastSpeakFailureAt <= 10000L) {
            TtsManager.lastSpeech = null;
            TtsManager.speak(context, last.text, last.utteranceId, last.noFallback, null, 8);
        }
    }
}
