package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A changed setting, logged as "setting_change" once it has settled (the last change of its key
 * 1.5 s old). SettingsSync is its other name (scheduleServerSync).
 */
public final class DelayedTaskScheduler {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    // The pending log task of each key
    public static final ConcurrentHashMap<String, Runnable> pendingTasks = new ConcurrentHashMap<>();

    private DelayedTaskScheduler() {
    }

    public static void schedule(Context context, String key, double value) {
        scheduleDelayed(context, key, value);
    }

    public static void scheduleDelayed(Context context, String key, Object value) {
        Context app = context.getApplicationContext();
        Runnable task = new UiTask(key, app, String.valueOf(value), 5);
        Runnable old = pendingTasks.put(key, task);
        if (old != null) {
            handler.removeCallbacks(old);
        }
        handler.postDelayed(task, 1500L);
    }
}
