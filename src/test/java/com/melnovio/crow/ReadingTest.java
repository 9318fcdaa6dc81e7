package com.melnovio.crow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;

import com.melnovio.emu.OfferScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Arrays;

import standin.Backend;
import standin.ReaderRules;
import unnamed.AccessibilityHolder;
import unnamed.AccountManager;
import unnamed.CrowClient;
import unnamed.CrowDatabase;
import unnamed.PackageRegistry;
import unnamed.RunMode;

/** The service syncs its reading rules from the stand-in backend and reads the demo app's offer card. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    CrowAccessibilityService service;

    /**
     * Each test's app has its own files: the databases the last one opened are closed. No screen
     * of the app's own is showing.
     */
    static void fresh() {
        for (android.database.sqlite.SQLiteDatabase db : CrowDatabase.cache.values()) {
            db.close();
        }
        CrowDatabase.cache.clear();
        AccessibilityHolder.resumed = false;
        AccessibilityHolder.panelShowing = false;
        AccessibilityHolder.previewActive = false;
    }

    /** The service of a fresh app, connected, its rules synced from the stand-in backend. */
    static CrowAccessibilityService startService() throws Exception {
        fresh();
        System.setProperty("crow.server", ReaderRules.install(Backend.start()).url());
        CrowAccessibilityService service = Robolectric.setupService(CrowAccessibilityService.class);
        service.onServiceConnected();
        service.executor.submit(() -> { }).get();
        return service;
    }

    @Before
    public void start() throws Exception {
        service = startService();
    }

    @After
    public void stop() {
        service.onDestroy();
        Backend.stop();
    }

    /**
     * Opens the access state as the app does: the stand-in gives this phone's account days (test
     * code alone may), and the balance answer is kept (AccountManager.cacheBalance).
     */
    static void giveDays(Context context, double days) {
        String code = AccountManager.INSTANCE.ensureAccount(context);
        Backend.start().account(code).days = days;
        AccountManager.cacheBalance(context, LocalDate.now().toString(), CrowClient.INSTANCE.fetchBalanceInfo(code).balance);
    }

    /** The number of offers in the mode's offer_log. */
    static int offers(CrowAccessibilityService service, RunMode mode) {
        try (Cursor c = CrowDatabase.getDatabase(service, mode).rawQuery("SELECT id FROM offer_log", null)) {
            return c.getCount();
        }
    }

    /** Shows an offer on the stand-in app and lets the service read it, as the system would. */
    static void show(CrowAccessibilityService service, double fare, Double rating, int pickupMin, double pickupMi,
            int tripMin, double tripMi, int stops, String button) {
        OfferScreen screen = Robolectric.buildActivity(OfferScreen.class, OfferScreen.offer(RuntimeEnvironment.getApplication(),
                fare, rating, pickupMin, pickupMi, tripMin, tripMi, "Baker Street, London NW1 6XE",
                "Canary Wharf, London E14 5AB", stops, button, "Comfort + Pet", null)).setup().get();
        shadowOf(service).setRootInActiveWindow(screen.rootNode());
        service.onAccessibilityEvent(OfferScreen.changed());
        shadowOf(service.detail.getLooper()).idle();
    }

    @Test
    public void readsTheDemoOfferIntoTheDemoLog() {
        assertTrue(Arrays.asList(PackageRegistry.getPackageNames(false)).contains("com.example.ridedriver"));
        show(service, 14.5, 4.92, 6, 1.8, 24, 9.6, 1, "Match");
        // Read again while the card is up: still one offer
        shadowOf(service.detail.getLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Cursor c = CrowDatabase.getDatabase(service, RunMode.DEMO).rawQuery(
                "SELECT fare, rating, pickup_min, pickup_mi, trip_min, trip_mi, trip_addr, stops, pickup_addr, button, types FROM offer_log", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(14.5, c.getDouble(0), 1e-9);
        assertEquals("4.92", c.getString(1));
        assertEquals(6, c.getInt(2));
        assertEquals(1.8, c.getDouble(3), 1e-9);
        assertEquals(24, c.getInt(4));
        assertEquals(9.6, c.getDouble(5), 1e-9);
        assertEquals("Canary Wharf, London E14 5AB", c.getString(6));
        assertEquals(1, c.getInt(7));
        assertEquals("Baker Street, London NW1 6XE", c.getString(8));
        assertEquals("Match", c.getString(9));
        assertEquals("Comfort + Pet", c.getString(10));
        c.close();
        assertEquals(0, offers(service, RunMode.REAL));
    }

    @Test
    public void aCardWithoutItsTripIsNotLogged() {
        show(service, 9.0, null, 3, 0.5, -1, 0, 0, "Accept");
        assertEquals(0, offers(service, RunMode.DEMO));
        assertFalse(service.refreshNeeded);
    }
}
