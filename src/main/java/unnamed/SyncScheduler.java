package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melnovio.crow.CrowAccessibilityService;

/**
 * Keeps the reading rules fresh: after each sync (SyncRunnable 1) the next one is due in six
 * hours, while the service runs. One at a time: scheduled holds while one is pending.
 */
public final class SyncScheduler {
    public static final long INTERVAL_MS = 6 * 3600000L;
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static volatile boolean scheduled;

    private SyncScheduler() {
    }

    public static void schedule(Context context) {
        if (scheduled) {
            return;
        }
        scheduled = true;
        handler.postDelayed(() -> {
            scheduled = false;
            CrowAccessibilityService service = AccessibilityHolder.service;
            if (service != null) {
                service.syncNow();
            }
        }, INTERVAL_MS);
    }
}
