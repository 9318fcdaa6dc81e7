/*
 * Checks what the accessibility service records around each read offer. That covers the
 * unreadable-card badge, the failed and read counters, the tuner level, the per-day stats in
 * crow_stats, the JSON log file, and the currency chosen from the last location's country. Setup
 * gives the service room for logs, three days of access and pn_mode 2, and loads the tuner before
 * forcing its level to 2. Stat writes are queued on the service's hash looper, so each test idles
 * that looper before reading the preferences.
 */
package com.melnovio.crow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;

import standin.Backend;
import unnamed.AccessibilityUtils;
import unnamed.AppUtils;
import unnamed.CrowUtils;

/** What the service keeps besides the offers: the unreadable badge, the tuner, the daily stats, the log files and the country's currency. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {
    CrowAccessibilityService service;

    @Before
    public void start() throws Exception {
        // A phone with room for the log files (300 MiB kept free)
        ShadowStatFs.registerStats(new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs"), 200000, 200000, 200000);
        service = ReadingTest.startService();
        ReadingTest.giveDays(service, 3);
        service.getSharedPreferences("crow_settings", 0).edit().putInt("pn_mode", 2).commit();
        // The tuner is loaded first and its level forced to 2 afterwards, so the later step back
        // to 1 can be seen.
        AccessibilityUtils.tuner.loadTuner(service);
        AccessibilityUtils.tunerState.level = 2;
    }

    @After
    public void stop() {
        service.onDestroy();
        Backend.stop();
    }

    @Test
    public void anUnreadableCardShowsTheBadgeAndCountsAsFailed() throws Exception {
        // A tripMin of -1 gives a card without its trip, and the panel shows only the badge.
        ReadingTest.show(service, 9.0, null, 3, 0.5, -1, 0, 0, "Accept");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("?|CAN'T READ THIS ONE|", PanelTest.texts(service.overlay.panel));
        // The same card with its trip filled in is read in full, and the panel switches to the
        // figures.
        ReadingTest.show(service, 9.0, null, 3, 0.5, 12, 4.0, 0, "Accept");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PanelTest.texts(service.overlay.panel).startsWith("PRICE|"));
        // Read in part first: the tuner steps back a level
        assertEquals(1, AccessibilityUtils.tunerState.level);
        // Stat counters are written on the hash thread, so its looper must run before the
        // preferences are read.
        shadowOf(service.hash.getLooper()).idle();
        // Every daily stat key is the date, then "|656|", then the stat name.
        String day = LocalDate.now() + "|656|";
        assertEquals(1, service.getSharedPreferences("crow_stats", 0).getInt(day + "cards_failed", 0));
        assertEquals(1, service.getSharedPreferences("crow_stats", 0).getInt(day + "cards_read", 0));
        assertEquals(1, service.getSharedPreferences("crow_stats", 0).getInt(day + "tpn", 0));
        // The log writer's own thread writes the line to the one log file
        File dir = new File(service.getFilesDir(), "logs");
        // The log writer runs on its own thread, so this waits on real time instead of idling a
        // looper.
        Screens.await(() -> {
            File[] logs = dir.listFiles();
            try {
                // Exactly one file is expected, and it holds an offer_read event.
                return logs.length == 1 && new String(Files.readAllBytes(logs[0].toPath())).contains("\"event\":\"offer_read\"");
            } catch (IOException e) {
                return false;
            }
        });
    }

    @Test
    public void theDailyStatsAreKeptAcrossARestartAndACrashIsCounted() throws Exception {
        SharedPreferences stats = service.getSharedPreferences("crow_stats", 0);
        String day = LocalDate.now() + "|656|";
        // Fifteen earlier days and a key that is no stat: the 14 newest days stay
        for (int i = 1; i <= 15; i++) {
            stats.edit().putInt(LocalDate.now().minusDays(i) + "|656|pn", 1).commit();
        }
        ReadingTest.show(service, 9.0, null, 3, 0.5, 12, 4.0, 0, "Accept");
        shadowOf(service.hash.getLooper()).idle();
        // Written after the first read, this key is gone after the restart.
        stats.edit().putInt(day + "tcards_read", 1).commit();
        // The crash flag set before the restart is counted into today's crashes on the next start
        // and then cleared.
        AppUtils.setFlag(service, "crashes", true);
        service.onDestroy();
        service = ReadingTest.startService();
        ReadingTest.show(service, 12.0, null, 3, 0.5, 14, 5.0, 0, "Accept");
        shadowOf(service.hash.getLooper()).idle();
        assertTrue(service.hashThread.isAlive());
        // One read before the restart and one after give 2, which shows that counts persist across
        // a restart.
        assertEquals(2, stats.getInt(day + "cards_read", 0));
        assertEquals(2, stats.getInt(day + "tpn", 0));
        assertEquals(1, stats.getInt(LocalDate.now().minusDays(13) + "|656|pn", 0));
        assertFalse(stats.contains(LocalDate.now().minusDays(14) + "|656|pn"));
        assertFalse(stats.contains(day + "tcards_read"));
        assertEquals(1, stats.getInt(day + "crashes", 0));
        assertFalse(service.getSharedPreferences("crow_flags", 0).getBoolean("crashes", true));
    }

    @Test
    public void theCountryOfTheLastFixPicksTheCurrency() {
        Location dublin = new Location("gps");
        dublin.setLatitude(53.35);
        dublin.setLongitude(-6.26);
        // syncCurrency reads this static location. It is reset right after the call so later tests
        // do not see it.
        CrowUtils.lastLocation = dublin;
        service.syncCurrency();
        CrowUtils.lastLocation = null;
        assertEquals("IE", service.country);
        // The Irish fix sets country IE and the euro sign as the currency rule.
        assertEquals("\u20ac", CrowAccessibilityService.rules(service).getString("currency", null));
    }
}
