package unnamed;

import android.os.Handler;

import com.melnovio.crow.SettingsActivity;

public final class DelayedAction implements Runnable
{

    public final int action;
    public final SettingsActivity activity;

    public DelayedAction(SettingsActivity activity2, int i) {
        this.action = i;
        this.activity = activity2;
    }

    @Override
    public final void run()
    {

        SettingsActivity activity2;
        switch(this.action) {
            case 0:
                activity2= this.activity;
                activity2.updatePreview(false);
                break;
            case 1:
                activity2 = this.activity;
                // Each run of code 1 restarts a 3000 ms preview window. Removing pending before
                // reposting leaves at most one queued copy, so repeated triggers push the timeout
                // back instead of stacking callbacks.
                activity2.previewUntil = System.currentTimeMillis() + 3000;
                Handler handler = activity2.mainHandler;
                DelayedAction pending = activity2.pendingRunnable;
                handler.removeCallbacks(pending);
                activity2.updatePreview(true);
                handler.postDelayed(pending, 3000);
                break;
            case 2:
                activity2 = this.activity;

                activity2.updatePreview(false);
                break;
            case 3:
                activity2 = this.activity;
                TtsManager.speak(activity2.getApplicationContext(), TtsManager.formatRateLabel(activity2.getApplicationContext()), "offer", false, null, 56);
                break;
            default:
                 activity2 = this.activity;
                TtsManager.speak(activity2.getApplicationContext(), TtsManager.formatRateLabel(activity2.getApplicationContext()), "offer", true, null, 40);
                break;
        }
    }
}
