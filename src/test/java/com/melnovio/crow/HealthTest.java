/*
 * Checks the accessibility health alert, notification id 2, and the alarms that BootReceiver
 * schedules, under Robolectric. reset clears the static AccessibilityHolder fields before each
 * test because they outlive a test in the same process. alarms turns the shadow AlarmManager's
 * schedule into a list of intent actions, which the tests search by action name. The first test
 * takes the alert through off, running and gone silent. The second covers boot, update and the
 * battery recheck alarm.
 */
package com.melnovio.crow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccessibilityHolder;
import unnamed.AccessibilityUtils;
import unnamed.TonePlayer;

/** The "not collecting" alert and the alarms BootReceiver keeps armed. */
@RunWith(RobolectricTestRunner.class)
public class HealthTest {
    Application app;
    NotificationManager notifications;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
        // Zeroing all four static fields gives each test the same starting state, whatever ran
        // before it.
        AccessibilityHolder.serviceCreated = false;
        AccessibilityHolder.serviceConnected = false;
        AccessibilityHolder.lastEventMs = 0;
        AccessibilityHolder.lastStartMs = 0;
    }

    List<String> alarms() {
        List<String> actions = new ArrayList<>();
        // Each alarm's PendingIntent is unwrapped through its shadow to the saved Intent; an
        // action scheduled twice appears twice in the list.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        return actions;
    }

    @Test
    public void theHealthCheckRaisesItsAlertUntilTheServiceRuns() {
        // With nothing listed in Settings the check returns false and posts the alert, whose tap
        // opens the accessibility settings page.
        assertFalse(AccessibilityUtils.checkAccessibility(app, "boot", false));
        Notification alert = shadowOf(notifications).getNotification(2);
        assertEquals("GigUP is NOT collecting", alert.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Accessibility is OFF - tap to turn GigUP on", alert.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(alert.contentIntent).getSavedIntent().getAction());
        // Turned on in Settings and connected: the service's own check clears the alert
        Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services",
                "com.melnovio.crow/com.melnovio.crow.CrowAccessibilityService");
        // The service is listed in the secure setting, then created and connected, before
        // syncHealth runs; idling the main looper runs anything it posted before notification 2 is
        // looked up.
        CrowAccessibilityService service = Robolectric.setupService(CrowAccessibilityService.class);
        service.onServiceConnected();
        CrowAccessibilityService.syncHealth(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(2));
        assertTrue(alarms().contains("com.melnovio.crow.RECHECK"));
        service.onDestroy();
        // Listed but gone silent: the alarm's check raises it again
        new BootReceiver().onReceive(app, new Intent("com.melnovio.crow.RECHECK").putExtra("settled", true));
        assertEquals("Accessibility is listed but GigUP is not running - tap to re-enable",
                shadowOf(notifications).getNotification(2).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    @Config(shadows = SoundTest.PcmTrackShadow.class)
    public void bootAndUpdateReArmTheAlarmsUnlessTheAppWasExited() {
        // commit writes synchronously, so the flag is already stored when onReceive reads it.
        app.getSharedPreferences("crow_exit", 0).edit().putBoolean("exited", true).commit();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // With the exit flag set, boot schedules no alarm at all.
        assertTrue(alarms().isEmpty());
        // An update clears the exit and re-arms everything
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertFalse(app.getSharedPreferences("crow_exit", 0).getBoolean("exited", true));
        assertTrue(alarms().contains("com.melnovio.crow.RECHECK"));
        assertTrue(alarms().contains("com.melnovio.crow.BATT_RECHECK"));
        Notification updated = shadowOf(notifications).getNotification(4712);
        assertEquals("GigUP updated to 2.25I - tap to open", updated.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), shadowOf(updated.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("GigUP is NOT collecting", shadowOf(notifications).getNotification(2).extras.getString(Notification.EXTRA_TITLE));
        // The battery alarm re-arms itself
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        // Every alarm is cancelled first, so whatever is scheduled afterwards comes from the
        // BATT_RECHECK broadcast alone.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            alarmManager.cancel(alarm.operation);
        }
        // Cleared so that currentTrack afterwards shows whether this broadcast started a sound.
        TonePlayer.currentTrack = null;
        new BootReceiver().onReceive(app, new Intent("com.melnovio.crow.BATT_RECHECK"));
        assertEquals(java.util.Arrays.asList("com.melnovio.crow.BATT_RECHECK"), alarms());
        // Still under battery optimisation: it beeps the long pattern, in the daytime only (canBeepBattery)
        int hour = java.time.LocalTime.now().getHour();
        boolean daytime = 8 <= hour && hour < 22;
        assertEquals(daytime ? 1 : 0, app.getSharedPreferences("crow_batt", 0).getInt("beeps", 0));
        assertEquals(daytime, TonePlayer.currentTrack != null);
    }
}
