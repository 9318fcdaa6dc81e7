package unnamed;

import android.content.Context;

/** Notes each sentence handed to the engine in the event log. */
public final class SpokenText {
    private SpokenText() {
    }

    public static void remember(Context context, String text) {
        CrowDatabase.logEventWithDefaults(8, context.getApplicationContext(), "tts_spoken", text);
    }
}
