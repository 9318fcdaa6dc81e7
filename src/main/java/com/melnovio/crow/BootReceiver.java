/*
 * Handles package replacement, boot completion and two app-defined recheck actions. An update
 * first clears any stored clean-exit flag. For that reason the flag is read twice: once to decide
 * whether to clear it, and again to decide whether any action is handled at all. Update and boot
 * reschedule their follow-up checks and then ask AccessibilityUtils to check the accessibility
 * service. The battery action re-arms its alarm and may beep, and the recheck action either
 * re-arms a short alarm or runs the check. Many steps sit in catch-all blocks that ignore or log
 * failures.
 */
package com.melnovio.crow;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

import unnamed.AccessibilityHolder;
import unnamed.AccessibilityUtils;
import unnamed.Checks;
import unnamed.DbLog;
import unnamed.PlayMode;
import unnamed.TonePlayer;

/**
 * Holds no state; everything it uses comes from the context, shared preferences and the static
 * AccessibilityHolder.
 */
public final class BootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // An update clears a previous clean exit and wakes the service.
        if (Checks.areEqual(intent.getAction(), "android.intent.action.MY_PACKAGE_REPLACED")) {
            boolean exited = false;
            try {
                // The read is wrapped, so a preferences failure counts as not exited.
                exited = context.getSharedPreferences("crow_exit", 0).getBoolean("exited", false);
            } catch (Throwable th) {
            }
            if (exited) {
                try {
                    SharedPreferences prefs = context.getSharedPreferences("crow_exit", 0);
                    if (prefs.getBoolean("exited", false)) {
                        // commit writes synchronously, so the second read of the flag below
                        // already sees false and the update goes on to be handled.
                        prefs.edit().putBoolean("exited", false).commit();
                    }
                } catch (Throwable ignored) {
                }
                try {
                    CrowAccessibilityService service = AccessibilityHolder.service;
                    if (service != null) {
                        // Only a held service is called; with none, the update still proceeds.
                        service.runOnMainThread();
                    }
                } catch (Throwable ignored) {
                }
                try {
                    DbLog.logEvent(8, context, "woken_by_update", "");
                } catch (Throwable ignored) {
                }
            }
        }
        // After a clean exit every action is ignored.
        boolean exitedNow = false;
        try {
            exitedNow = context.getSharedPreferences("crow_exit", 0).getBoolean("exited", false);
        } catch (Throwable ignored) {
        }
        // After a clean exit with no update in between, every action returns here and nothing is
        // rescheduled.
        if (exitedNow) return;
        String action = intent.getAction();
        if (action == null) return;
        switch (action) {
            case "android.intent.action.MY_PACKAGE_REPLACED":
                try {
                    NotificationManager nm = context.getSystemService(NotificationManager.class);
                    if (nm != null) {
                        // The channel is created only once, silent and without vibration; later
                        // updates reuse it.
                        if (nm.getNotificationChannel("gigup_updated") == null) {
                            NotificationChannel ch = new NotificationChannel("gigup_updated",
                                    "GigUP updates", NotificationManager.IMPORTANCE_LOW);
                            ch.setSound(null, null);
                            ch.enableVibration(false);
                            nm.createNotificationChannel(ch);
                        }
                        // 4712 is both the PendingIntent request code and the notification id, so
                        // a later update replaces the earlier notification instead of adding a
                        // second one.
                        PendingIntent pi = PendingIntent.getActivity(context, 4712,
                                new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        Notification notification = new Notification.Builder(context, "gigup_updated")
                                .setSmallIcon(R.drawable.ic_crow_mono)
                                .setContentTitle("GigUP updated to " + "2.25I" + " - tap to open")
                                .setContentIntent(pi)
                                .setAutoCancel(true)
                                .setOnlyAlertOnce(true)
                                .build();
                        nm.notify(4712, notification);
                    }
                } catch (Throwable ignored) {
                }
                try {
                    // The replacement time is stored in milliseconds in its own preferences file.
                    context.getSharedPreferences("crow_update", 0).edit().putLong("replaced_ms", System.currentTimeMillis()).apply();
                } catch (Throwable ignored) {
                }
                Checks.handlePackageReplaced(context);
                AccessibilityUtils.scheduleRecheck(context, 4);
                AccessibilityUtils.scheduleBatteryCheck(context);
                DbLog.logEvent(12, context, "start_package_replaced", null);
                try {
                    Context appContext = context;
                    // On both update and boot, a failure of the check is swallowed and the
                    // receiver returns either way.
                    AccessibilityUtils.checkAccessibility(appContext, "package_replaced", false);
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            case "android.intent.action.BOOT_COMPLETED":
                AccessibilityUtils.scheduleRecheck(context, 4);
                AccessibilityUtils.scheduleBatteryCheck(context);
                DbLog.logEvent(12, context, "start_boot", null);
                try {
                    Context bootContext = context;
                    AccessibilityUtils.checkAccessibility(bootContext, "boot", false);
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            case "com.melnovio.crow.BATT_RECHECK":
                // The alarm is scheduled before the checks below, so their failures, which are
                // only logged, cannot skip it.
                AccessibilityUtils.scheduleBatteryAlarm(context, PlayMode.REPEAT);
                try {
                    Object systemService = context.getSystemService("power");
                    // Beeps only while the app is still subject to battery optimisation and
                    // canBeepBattery allows it. Failures are logged, not thrown.
                    if (!((PowerManager) systemService).isIgnoringBatteryOptimizations(context.getPackageName()) && AccessibilityUtils.canBeepBattery(context)) {
                        try {
                            TonePlayer.INSTANCE.playTone(context, TonePlayer.LONG_PATTERN);
                            DbLog.logEvent(8, context, "batt_beep", "");
                            return;
                        } catch (Throwable beepError) {
                            DbLog.logEvent(8, context, "batt_beep_error", beepError.toString());
                            return;
                        }
                    }
                    return;
                } catch (Throwable checkError) {
                    DbLog.logEvent(8, context, "batt_check_error", checkError.toString());
                    return;
                }
            case "com.melnovio.crow.RECHECK":
                boolean settled = intent.getBooleanExtra("settled", false);
                // Example: an intent without settled arrives 12 s after lastStartMs, with
                // accessibility enabled but the service not yet connected. That gives true, so the
                // alarm is re-armed with a 30000 ms delay and no check runs now. At 25 s, or once
                // the service is connected, the result is false.
                boolean ticking = !settled && System.currentTimeMillis() - AccessibilityHolder.lastStartMs < 20000L && AccessibilityUtils.isAccessibilityEnabled(context) && !AccessibilityHolder.serviceConnected;
                if (ticking) {
                    AccessibilityUtils.scheduleRecheckAlarm(context, 30000L, true);
                } else {
                    // Otherwise the regular recheck is scheduled, and the check below runs under
                    // the label "alarm".
                    AccessibilityUtils.scheduleRecheck(context, 6);
                }
                if (!ticking) {
                    try {
                        Context alarmContext = context;
                        AccessibilityUtils.checkAccessibility(alarmContext, "alarm", true);
                        return;
                    } catch (Throwable ignored) {
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }
}
