package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * The results panel and the direction pointer, each shown in its own TYPE_ACCESSIBILITY_OVERLAY
 * window. The panel is FLAG_NOT_TOUCHABLE, so taps pass straight through.
 */
public final class ResultsOverlay {
    /**
     * Auto-hide delay of 20 s. showPanel posts it, and both showPanel and hidePanel cancel any
     * pending one first.
     */
    private static final long AUTO_HIDE_MS = 20000;

    public LinearLayout panel;        // currently attached panel, null when hidden
    // The direction pointer, a second overlay window; null when not shown.
    public CompassView pointer;
    public WindowManager.LayoutParams pointerParams;
    public final AccessibilityService service;
    public volatile RunMode mode;
    public final Handler handler;
    public final CompassOverlayTask hideRunnable;
    public final HandlerTask pointerRunnable;

    public ResultsOverlay(AccessibilityService svc) {
        service = svc;
        mode = RunMode.REAL;
        handler = new Handler(Looper.getMainLooper());
        hideRunnable = new CompassOverlayTask(this, 1);
        pointerRunnable = new HandlerTask(5, this);
    }

    /** Turns the pointer toward the saved destination from the last location and heading. A seeded
     * location, or one older than 20 s, counts as none; without a bearing the needle is faded. */
    public static void updateArrow(Context ctx, CompassView cv) {
        LocationItem dest;
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("crow_settings", 0);
            String label = prefs.getString("dest_label", null);
            if (label != null && prefs.contains("dest_lat") && prefs.contains("dest_lon")) {
                dest = new LocationItem(label, prefs.getFloat("dest_lat", 0.0f), prefs.getFloat("dest_lon", 0.0f));
            } else {
                dest = null;
            }
        } catch (Throwable t) {
            dest = null;
        }
        Location loc = CrowUtils.lastLocation;
        if (loc != null) {
            boolean seeded = Strings.areSame(loc.getProvider(), "seed");
            // The location's age in ms, from elapsed-realtime nanos. For example, 25,000,000,000
            // ns apart gives 25000 ms, which is stale. A negative age means the fix is stamped
            // ahead of the clock.
            long ageMs = (SystemClock.elapsedRealtimeNanos() - loc.getElapsedRealtimeNanos()) / 1000000L;
            // Ages from 0 to 20000 ms inclusive are kept. Anything else, and any "seed" provider
            // fix, counts as no location.
            if (seeded || 0L > ageMs || ageMs >= 20001L) {
                loc = null;
            }
        }
        boolean fresh = loc != null;
        Double heading = fresh ? CrowUtils.lastBearing : null;

        Double bearing = null;
        if (dest != null && fresh) {
            bearing = PostcodeLocator.bearingDegrees(loc.getLatitude(), loc.getLongitude(), dest.latitude, dest.longitude);
        }
        // Angle of the destination relative to the heading, 0 = straight ahead.
        Double arrowAngle = null;
        if (bearing != null && heading != null) {
            // Adding 360 before % keeps the result non-negative when the heading is ahead of the
            // bearing, because Java's % keeps the sign of the dividend. For example, bearing 10
            // and heading 350 give (10 - 350 + 360) % 360 = 20.
            arrowAngle = (bearing - heading + 360.0) % 360.0;
        }
        cv.setBearing(arrowAngle);
        // Within 90 degrees of straight ahead either way counts as getting closer.
        Boolean closer = null;
        if (arrowAngle != null) {
            closer = arrowAngle <= 90.0 || arrowAngle >= 270.0;
        }
        cv.setCloser(closer);
        // A missing destination, location or heading fades the needle to 40 %.
        cv.setAlpha(arrowAngle != null ? 1.0f : 0.40f);
    }

    /** Removes the panel, if showing, and logs the reason when one is given; a failed removal is
     *  logged as an error. Also stops the pending hide timer. */
    public void hidePanel(String logReason) {
        // The timer is cancelled even when no panel is attached.
        handler.removeCallbacks(hideRunnable);
        LinearLayout p = panel;
        if (p == null) return;
        // The field is cleared before removal, so a removal that throws still leaves the panel
        // treated as hidden.
        panel = null;
        AccessibilityHolder.overlayShown = false; // panel no longer showing
        try {
            WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
            wm.removeViewImmediate(p);
            if (logReason != null) CrowDatabase.logEvent(service.getApplicationContext(), "panel_removed", logReason, mode);
        } catch (Throwable t) {
            CrowDatabase.logEvent(service.getApplicationContext(), "panel_hide_error", StringUtils.truncate(t.toString(), 150), mode);
        }
        runOnMainThread();
    }

    /**
     * Runs CompassOverlayTask mode 0 on the main looper. It runs inline when already on that
     * looper, otherwise it is posted.
     */
    public void runOnMainThread() {
        Runnable r = new CompassOverlayTask(this, 0);
        if (Strings.areSame(Looper.myLooper(), handler.getLooper())) r.run();
        else handler.post(r);
    }

    /**
     * Replaces any shown panel with content, sized and placed from the flags' style and biases.
     * anchor is a screen rect (left, top, right, bottom) or null; when the panel would overlap it,
     * the panel moves above it, or below it when above doesn't fit. Returns false when the panel
     * is disabled.
     */
    public boolean showPanel(LinearLayout content, FeatureFlags c, int[] anchor) {
        // Any earlier panel is dropped before showing a new one. Its removal errors are ignored.
        handler.removeCallbacks(hideRunnable);
        if (panel != null) {
            LinearLayout old = panel;
            panel = null;
            try {
                ((WindowManager) service.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(old);
            } catch (Throwable ignored) {
            }
        }
        if (!c.enabled) {
            // When disabled, the flag is reset and the task is run only if a panel was marked as
            // showing.
            if (AccessibilityHolder.overlayShown) {
                AccessibilityHolder.overlayShown = false;
                runOnMainThread();
            }
            return false;
        }
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        float density = service.getResources().getDisplayMetrics().density;
        Rect bounds = wm.getCurrentWindowMetrics().getBounds();
        Insets insets = wm.getCurrentWindowMetrics()
                .getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
        int margin = (int) (8 * density);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // alpha is a percentage, so 80 gives 0.8.
        lp.alpha = c.alpha / 100f;
        // Room left on screen once insets and margins are subtracted.
        int horizontalRoom = bounds.width() - insets.left - insets.right - margin * 2;
        int verticalRoom = bounds.height() - insets.top - insets.bottom - margin * 2;
        if (c.mode == 1) lp.width = horizontalRoom; // full-width style
        content.measure(View.MeasureSpec.makeMeasureSpec(horizontalRoom, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(verticalRoom, View.MeasureSpec.AT_MOST));
        int realWidth = c.mode == 1 ? horizontalRoom : content.getMeasuredWidth();
        int realHeight = content.getMeasuredHeight();

        float horizontalBias = c.horizontalBias;
        float verticalBias = c.verticalBias;
        lp.gravity = Gravity.TOP | Gravity.START;
        // The bias spreads only the spare room. With bias 0.5, room 1036 and width 600, x =
        // insets.left + 22 + 218. max(0, …) keeps content wider than the room from shifting left.
        lp.x = insets.left + margin + (c.mode == 1 ? 0 : (int) (horizontalBias * Math.max(0, horizontalRoom - realWidth)));
        // y has no insets.top added, so it is measured from below the top inset.
        lp.y = margin + (int) (verticalBias * Math.max(0, verticalRoom - realHeight));

        // Keep the panel off the anchor rect: above it if that fits, else below it if that fits.
        if (anchor != null) {
            // The anchor is grown by the margin on every side and moved into the panel's y frame
            // by subtracting insets.top.
            int emptyL = anchor[0] - margin, emptyT = anchor[1] - insets.top - margin, emptyR = anchor[2] + margin, emptyB = anchor[3] - insets.top + margin;
            int cL = lp.x, cT = lp.y, cR = cL + realWidth, cB = cT + realHeight;
            if (cL < emptyR && cR > emptyL && cT < emptyB && cB > emptyT) {
                int above = emptyT - realHeight;      // content directly above the anchor
                int below = emptyB;                   // content directly below the anchor
                int minY = margin, maxY = margin + verticalRoom;
                // If neither above nor below fits, lp.y stays put and the panel overlaps the
                // anchor.
                if (above >= minY) lp.y = above;
                else if (below + realHeight <= maxY) lp.y = below;
            }
        }

        lp.setTitle("GigUP results (display only)");
        wm.addView(content, lp);
        panel = content;
        AccessibilityHolder.overlayShown = true; // panel is showing
        handler.postDelayed(hideRunnable, AUTO_HIDE_MS);
        runOnMainThread();
        return true;
    }

    /** Remove the pointer widget, if showing. */
    public void hidePointer() {
        // Removal errors are swallowed. Both fields are already cleared by then.
        handler.removeCallbacks(pointerRunnable);
        CompassView cv = pointer;
        if (cv == null) return;
        pointer = null;
        pointerParams = null;
        try {
            WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
            wm.removeViewImmediate(cv);
        } catch (Throwable t) {
        }
    }
}
