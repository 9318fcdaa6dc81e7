package unnamed;

import com.melnovio.crow.MainActivity;

/**
 * Kind 8 is the voice check, run on MainActivity's executor: a sample is spoken and the voice
 * check dialog asks whether it played right. Other kinds are the follow-up that the Update button
 * posts 4 s after the download starts: the install steps, to read after the Downloads screen.
 */
public final class MainActivityTask2 implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public MainActivityTask2(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        if (kind == 8) {
            boolean spoken;
            try {
                spoken = TtsManager.checkVoiceSetup(activity, TtsManager.formatRateLabel(activity));
            } catch (Throwable t) {
                spoken = false;
            }
            String voice = TtsManager.describeVoiceLocale(activity);
            activity.runOnUiThread(new UpdateCheckTask(activity, spoken, voice));
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) return;
        DialogBuilder builder = new DialogBuilder(activity);
        builder.title = "Install the update";
        builder.message = "When it's downloaded, tap gigup-update.apk. If asked, tap Settings, switch on Allow from this source, then go back. Tap Install, then tap Open.";
        builder.setPositiveButton("OK", null);
        activity.showPrompt("update", builder);
    }
}
