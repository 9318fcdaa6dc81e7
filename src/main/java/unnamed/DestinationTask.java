package unnamed;

import android.content.Context;

import com.melnovio.crow.DestinationActivity;

/**
 * Background work for DestinationActivity. Kind 0 preloads postcode data; any other kind reads the
 * last location and passes it to the UI thread.
 */
public final class DestinationTask implements Runnable {
    public final int kind;
    public final DestinationActivity activity;

    public DestinationTask(DestinationActivity destinationActivity, int kind) {
        this.kind = kind;
        this.activity = destinationActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Loading is best effort, and any failure is swallowed.
                try {
                    PostcodeLocator instance = PostcodeLocator.INSTANCE;
                    Context context = this.activity.getApplicationContext();
                    context.getClass();
                    instance.ensureLoaded(context);
                } catch (Throwable th) {
                }
                return;
            }
            default: {
                GpsFix gpsFix = null;
                try {
                    Context context = this.activity.getApplicationContext();
                    // getClass() throws when there is no application context; the catch absorbs it
                    // and gpsFix stays null.
                    context.getClass();
                    gpsFix = CrowUtils.getLastLocation(context);
                } catch (Throwable th) {
                }
                // Posted even when the lookup failed, with a null fix, so the UI always gets a
                // result.
                this.activity.runOnUiThread(new SyncRunnable(gpsFix, this.activity, 5));
                return;
            }
        }
    }
}
