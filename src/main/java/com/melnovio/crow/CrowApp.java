/*
 * Sets up process-wide state when the application starts. This covers a crash handler that wraps
 * the earlier default, the CrowClient listeners and signer, a one-off settings step keyed on the
 * version code, expiry of a stored destination, and a settings change listener. It also schedules
 * the account refresh, loads the theme, posts a delayed sound task and seeds a location. Most
 * steps sit in their own catch-all block, so one failing step does not stop later ones. The
 * "crow_exit" flag written elsewhere decides here whether the destination is dropped.
 */
package com.melnovio.crow;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.AccountManager;
import unnamed.BackgroundTask;
import unnamed.CrashReportHandler;
import unnamed.CrowClient;
import unnamed.CrowUtils;
import unnamed.Checks;
import unnamed.DbLog;
import unnamed.EmptySet;
import unnamed.Joiner;
import unnamed.OfferSoundPlayer;
import unnamed.SettingsChangeListener;
import unnamed.ThemeRegistry;
import unnamed.TokenSigner;

public final class CrowApp extends Application {
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, so a
     * listener with no other reference could be collected.
     */
    public final SettingsChangeListener preferenceListener = new SettingsChangeListener(this);

    /**
     * On a version change, records the current version code, removes the keys selected for
     * clearing, flags a pending settings restore on a fresh install and logs the change.
     */
    public final void clearSettingsOnVersionChange() {
        int lastRunVersionCode;
        Set keysToClear;
        SharedPreferences prefs = getSharedPreferences("crow_settings", 0);
        lastRunVersionCode = prefs.getInt("last_run_version_code", -1);
        // 656 is the code written back below, so the block runs once after an install or upgrade
        // and is skipped on later starts. A stored -1 (no value yet) gives fresh true; a stored
        // 650 gives fresh false.
        if (lastRunVersionCode != 656) {
            boolean fresh = lastRunVersionCode < 0;
            if (fresh) {
                keysToClear = EmptySet.INSTANCE;
            } else {
                keysToClear = new LinkedHashSet<String>();
            }
            SharedPreferences.Editor editor = prefs.edit().putInt("last_run_version_code", 656);
            Iterator keyIterator = keysToClear.iterator();
            // Each key in the set is removed in the same edit that records the new version code.
            while (keyIterator.hasNext()) {
                editor.remove((String) keyIterator.next());
            }
            if (fresh) {
                editor.putBoolean("settings_restore_pending", true);
            }
            // commit is synchronous, so the new code is on disk before startup continues.
            editor.commit();
            Context appContext = getApplicationContext();
            StringBuilder sb = new StringBuilder("from=").append(lastRunVersionCode).append(" to=656 cleared=");
            String joined = Joiner.joinToString(keysToClear, ",", null, 62);
            // A set that joins to nothing is logged as none.
            boolean noneCleared = joined.length() == 0;
            DbLog.logEvent(8, appContext, "settings_kept_on_update", sb.append(noneCleared ? "none" : joined).append(" fresh=").append(fresh).toString());
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Install the crash handler first, wrapping the previous default handler.
        try {
            Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            // The earlier default handler is passed into the new one rather than dropped.
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this, previous));
        } catch (Throwable th) {
        }
        CrowClient.INSTANCE.setInboxListener(new TokenSigner(this));
        try {
            // A failure here is ignored, and the app starts with the settings as they are.
            clearSettingsOnVersionChange();
        } catch (Throwable ignored) {
        }
        // Drop the destination after a clean exit or once it is six hours old.
        boolean exited = false;
        try {
            exited = getSharedPreferences("crow_exit", 0).getBoolean("exited", false);
        } catch (Throwable ignored) {
        }
        try {
            SharedPreferences drv = getSharedPreferences("crow_settings", 0);
            long set = drv.getLong("dest_set_ms", 0L);
            long now = System.currentTimeMillis();
            // A missing or future timestamp also counts as stale. Example: a destination set 7 h
            // ago gives now - set = 25,200,000 ms, which is at least 21,600,000, so it is removed.
            boolean stale = exited || set <= 0L || now < set || now - set >= 21600000L;
            if (stale && getSharedPreferences("crow_settings", 0).contains("dest_label")) {
                // Removal also resets dest_set_ms to now; apply writes in the background.
                getSharedPreferences("crow_settings", 0).edit().remove("dest_label").remove("dest_lat").remove("dest_lon").putLong("dest_set_ms", System.currentTimeMillis()).apply();
            }
        } catch (Throwable ignored) {
        }
        try {
            getSharedPreferences("crow_settings", 0).registerOnSharedPreferenceChangeListener(preferenceListener);
        } catch (Throwable ignored) {
        }
        try {
            AccountManager.scheduleRefresh(this);
        } catch (Throwable ignored) {
        }
        try {
            ThemeRegistry.loadTheme(this);
        } catch (Throwable ignored) {
        }
        // The voice measures its loudness once, a few seconds after the start
        OfferSoundPlayer.mainHandler.postDelayed(new BackgroundTask(this, 3), 5000L);
        // Seed a default last-known location in central London when none is set.
        try {
            // The seed is written only when no location exists, so a real fix is never replaced.
            // Its bearing of 0 also seeds lastBearing.
            Location lastLocation = CrowUtils.lastLocation;
            if (lastLocation == null) {
                Location seed = new Location("seed");
                seed.setLatitude(51.5282);
                seed.setLongitude(-0.1337);
                seed.setAccuracy(50.0f);
                seed.setBearing(0.0f);
                seed.setTime(System.currentTimeMillis());
                seed.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                CrowUtils.lastLocation = seed;
                Location location = seed;
                CrowUtils.lastBearing = (double) location.getBearing();
            }
        } catch (Throwable ignored) {
        }
        // Set once per process start for code that reads Checks.sdk33OrNewer.
        Checks.sdk33OrNewer = Build.VERSION.SDK_INT >= 33;
        // The inbox listener, account listener and signer each get their own TokenSigner built
        // from this application.
        CrowClient.INSTANCE.setAccountListener(new TokenSigner(this));
        CrowClient.INSTANCE.setSigner(new TokenSigner(this));
    }
}
