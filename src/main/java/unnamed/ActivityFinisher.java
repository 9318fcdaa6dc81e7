package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Closes a screen left untouched for IDLE_MS while it is in front: armed on resume by
 * finishIfIdle, disarmed on pause by cancelFinish.
 */
public final class ActivityFinisher implements Runnable {
    public static final long IDLE_MS = 10 * 60 * 1000L;
    public final Activity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public long armedAt;

    public ActivityFinisher(Activity activity) {
        this.activity = activity;
    }

    public final void finishIfIdle() {
        handler.removeCallbacks(this);
        armedAt = SystemClock.uptimeMillis();
        handler.postDelayed(this, IDLE_MS);
    }

    public final void cancelFinish() {
        handler.removeCallbacks(this);
    }

    @Override
    public final void run() {
        long idle = SystemClock.uptimeMillis() - Math.max(armedAt, BaseActivity.lastInteractionMs);
        if (idle >= IDLE_MS) {
            activity.finish();
        } else {
            handler.postDelayed(this, IDLE_MS - idle);
        }
    }
}
