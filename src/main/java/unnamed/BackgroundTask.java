package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

/**
 * Background work by kind: 2 measures again each alert slot whose clip window changed since it was
 * last measured; 3, posted a few seconds after the app starts, measures the voice's loudness on the
 * sound executor.
 */
public final class BackgroundTask implements Runnable {
    public final Context context;
    public final int kind;

    public BackgroundTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2: {
                SharedPreferences prefs = context.getSharedPreferences("crow_settings", 0);
                for (int slot = 0; slot < 4; slot++) {
                    if (OfferSoundPlayer.getSlotUri(context, slot) == null) continue;
                    // measureSlot records the window it analysed as snd_ants_ / snd_ante_
                    if (prefs.getLong("snd_ants_" + slot, -1L) != OfferSoundPlayer.getSlotStart(context, slot)
                            || prefs.getLong("snd_ante_" + slot, -1L) != OfferSoundPlayer.getSlotEnd(context, slot)) {
                        OfferSoundPlayer.measureSlot(context, slot);
                    }
                }
                return;
            }
            case 3:
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    OfferSoundPlayer.executor.execute(this);
                    return;
                }
                try {
                    TtsManager.calibrateVoiceLevel(context);
                } catch (Throwable e) {
                    CrowDatabase.logEventWithDefaults(8, context, "voice_cal_error", e.toString());
                }
                return;
        }
    }
}
