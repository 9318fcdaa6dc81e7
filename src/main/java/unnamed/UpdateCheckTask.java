package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.melnovio.crow.MainActivity;

/**
 * The constructor picks the job. Kind 0 asks about a voice test playback and carries the voice
 * name. Kind 1 handles the update button and carries the button.
 */
public final class UpdateCheckTask implements Runnable {
    public final MainActivity activity;
    public final boolean verbose;
    public final Object payload;
    public final int kind;

    public UpdateCheckTask(MainActivity activity, boolean verbose, String voiceName) {
        this.kind = 0;
        this.activity = activity;
        this.verbose = verbose;
        this.payload = voiceName;
    }

    public UpdateCheckTask(Button button, MainActivity activity, boolean verbose) {
        this.kind = 1;
        this.payload = button;
        this.activity = activity;
        this.verbose = verbose;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = this.activity;
                boolean verbose = this.verbose;
                String voiceName = (String) this.payload;
                // No dialog is shown on a finishing or destroyed activity.
                if (!(mainActivity.isFinishing() || mainActivity.isDestroyed())) {
                    // Without verbose, the voice is treated as unavailable and no dialog is shown.
                    if (!verbose) {
                        mainActivity.onVoiceUnavailable();
                        return;
                    }
                    DialogBuilder dialogBuilder = new DialogBuilder(mainActivity);
                    dialogBuilder.title = "Voice check";
                    dialogBuilder.message = "Did that play correctly, in " + voiceName + "?";
                    dialogBuilder.setPositiveButton("Yes", new MainActivityCallbacks(mainActivity, 8));
                    dialogBuilder.setNegativeButton("No", new MainActivityCallbacks(mainActivity, 9));
                    dialogBuilder.cancelable = true;
                    dialogBuilder.show();
                    return;
                }
                return;
            }
            default: {
                View button = (Button) this.payload;
                MainActivity mainActivity = this.activity;
                boolean verbose = this.verbose;
                // The button is re-enabled first, so it works again on every path, even when the
                // activity is going away.
                button.setEnabled(true);
                if (!(mainActivity.isFinishing() || mainActivity.isDestroyed())) {
                    if (verbose) {
                        MainActivityTask2 mainActivityTask2 = mainActivity.updateFollowUpTask;
                        Handler handler = mainActivity.mainHandler;
                        try {
                            // Duration 1 is Toast.LENGTH_LONG. The toast and the speech are both
                            // best effort; if either fails, the download still goes ahead.
                            Toast.makeText(mainActivity, "When it's downloaded, tap gigup-update.apk. If asked, tap Settings, switch on Allow from this source, then go back. Tap Install, then tap Open. Samsung: if it's blocked, Settings > Security and privacy > Auto Blocker > Off.", 1).show();
                        } catch (Throwable th) {
                        }
                        try {
                            TtsManager.speak(mainActivity, "When it's downloaded, tap gigup-update.apk. If asked, tap Settings, switch on Allow from this source, then go back. Tap Install, then tap Open. Samsung: if it's blocked, Settings > Security and privacy > Auto Blocker > Off.", "update_hint", false, null, 56);
                        } catch (Throwable th2) {
                        }
                        CrowClient client = CrowClient.INSTANCE;
                        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("crow_settings", 0);
                        String updateUrl = null;
                        String savedUrl = sharedPreferences.getString("mst_update_url", null);
                        // A saved URL is only used when it points to an .apk on the update host.
                        if (savedUrl != null) {
                            if (savedUrl.startsWith("https://updates.example/get/") && savedUrl.endsWith(".apk")) {
                                updateUrl = savedUrl;
                            }
                            // A rejected saved URL falls back to the default instead of stopping
                            // the update.
                            if (updateUrl == null) {
                                updateUrl = "https://updates.example/get/app.apk";
                            }
                        } else {
                            updateUrl = "https://updates.example/get/app.apk";
                        }
                        long downloadUpdate = client.downloadUpdate(mainActivity, updateUrl);
                        // A negative value from downloadUpdate means the download did not start.
                        if (downloadUpdate < 0L) {
                            mainActivity.onUpdateFailed();
                            return;
                        }
                        try {
                            // 268435456 is FLAG_ACTIVITY_NEW_TASK. Opening the downloads screen is
                            // optional, so a failure is ignored.
                            mainActivity.startActivity(new Intent("android.intent.action.VIEW_DOWNLOADS").addFlags(268435456));
                        } catch (Throwable th3) {
                        }
                        // Removing before posting leaves at most one follow-up pending, so
                        // repeated taps don't stack. It runs after 4 seconds.
                        handler.removeCallbacks(mainActivityTask2);
                        handler.postDelayed(mainActivityTask2, 4000L);
                        return;
                    }
                    // Without verbose, the update goes straight to onUpdateFailed.
                    mainActivity.onUpdateFailed();
                    return;
                }
                return;
            }
        }
    }
}
