/*
 * Checks that reading an offer puts the results panel on screen, that the panel later closes and
 * the compass pointer takes its place, and that the Test screen's panel flag removes the pointer
 * again. Setup starts the service with three days of access, then saves pn_mode 2 and a
 * destination label and coordinates. Teardown destroys the service and stops the backend.
 */
package com.melnovio.crow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.Backend;
import unnamed.AccessibilityHolder;

/** The results panel shows the verdict over the driver app, gives way after 20 s to the compass pointer. */
@RunWith(RobolectricTestRunner.class)
public class PanelTest {
    CrowAccessibilityService service;

    @Before
    public void start() throws Exception {
        service = ReadingTest.startService();
        ReadingTest.giveDays(service, 3);
        service.getSharedPreferences("crow_settings", 0).edit().putInt("pn_mode", 2).putString("dest_label", "Home")
                .putFloat("dest_lat", 51.5f).putFloat("dest_lon", -0.1f).commit();
    }

    @After
    public void stop() {
        service.onDestroy();
        Backend.stop();
    }

    /**
     * Walks the view tree depth first and joins each TextView's text with a trailing "|". A panel
     * whose labels read PRICE then £15 gives "PRICE|£15|". A view that is neither a TextView nor a
     * ViewGroup adds nothing.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        // The instanceof test is part of the loop condition, so a plain view ends the loop before
        // any cast is made.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void thePanelShowsTheVerdictThenTheCompassPointer() {
        ReadingTest.show(service, 14.5, 4.92, 6, 1.8, 24, 9.6, 0, "Match");
        // Runs the overlay work that reading posted to the main looper, so the asserts see the
        // panel.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AccessibilityHolder.overlayShown);
        assertEquals("PRICE|\u00a315|PER HOUR|\u00a329|MINUTES|6 / 30|", texts(service.overlay.panel));
        // The panel has its own compass, so the pointer waits
        assertNull(service.overlay.pointer);
        // Moving the main clock on by 21 s runs the delayed close of the panel and then the
        // pointer's display.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertNull(service.overlay.panel);
        assertFalse(AccessibilityHolder.overlayShown);
        assertNotNull(service.overlay.pointer);
        // The Test screen's own panel hides the pointer
        AccessibilityHolder.panelShowing = true;
        // updateOverlay reads the static flag again, and the pointer is removed. The flag is reset
        // afterwards because it is static and would carry into later tests.
        service.updateOverlay();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(service.overlay.pointer);
        AccessibilityHolder.panelShowing = false;
    }
}
