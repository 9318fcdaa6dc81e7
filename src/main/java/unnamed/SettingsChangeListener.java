package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * CrowApp's listener on "crow_settings": a changed driver setting is logged (debounced per key)
 * and the settings backup is scheduled again. The app's own mst_ values are not settings.
 */
public final class SettingsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final Context app;

    public SettingsChangeListener(Context app) {
        this.app = app;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key == null || key.startsWith("mst_") || !PreferenceCodec.isTransferable(key)) {
            return;
        }
        DelayedTaskScheduler.scheduleDelayed(app, key, prefs.getAll().get(key));
        AccountManager.scheduleRefresh(app);
    }
}
