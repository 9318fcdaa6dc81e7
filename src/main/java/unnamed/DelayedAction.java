/*
 * Runs one SettingsActivity action chosen by the int code given at construction, either updating
 * the preview or speaking the rate label through TtsManager.
 */
package unnamed;

import android.os.Handler;

import com.melnovio.crow.SettingsActivity;

public final class DelayedAction implements Runnable
{

    public final int action;
    public final SettingsActivity activity;

    public DelayedAction(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        SettingsActivity activity;
        // Codes 0 and 2 both end the preview. Code 3 and every other code, negative ones included,
        // speak the rate label and differ only in the boolean and number passed.
        switch(this.action) {
            case 0:
                activity = this.activity;
                activity.updatePreview(false);
                break;
            case 1:
                activity = this.activity;
                // Removing the pending callback before reposting it makes repeated triggers extend
                // the preview. Triggers at 1000 ms and 2500 ms leave one callback, due 3000 ms
                // after the second, and previewUntil matches that time.
                activity.previewUntil = System.currentTimeMillis() + 3000;
                Handler handler = activity.mainHandler;
                DelayedAction pending = activity.pendingRunnable;
                handler.removeCallbacks(pending);
                activity.updatePreview(true);
                handler.postDelayed(pending, 3000);
                break;
            case 2:
                activity = this.activity;

                activity.updatePreview(false);
                break;
            case 3:
                activity = this.activity;
                TtsManager.speak(activity.getApplicationContext(), TtsManager.formatRateLabel(activity.getApplicationContext()), "offer", false, null, 56);
                break;
            default:
                activity = this.activity;
                TtsManager.speak(activity.getApplicationContext(), TtsManager.formatRateLabel(activity.getApplicationContext()), "offer", true, null, 40);
                break;
        }
    }
}
