package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * The results overlay's main-thread steps. Kind 1 hides the panel when its 20 s are up. Kind 0
 * brings the pointer window in line: it shows the way to the saved destination (when the panel
 * settings show the compass) at the place the driver dragged it to (compass_fx, compass_fy), and
 * gives way while the results panel is up or the app's own Test or Settings preview shows one.
 */
public final class CompassOverlayTask implements Runnable {
    public static final int POINTER_DP = 54;
    public final ResultsOverlay overlay;
    public final int kind;

    public CompassOverlayTask(ResultsOverlay overlay, int kind) {
        this.overlay = overlay;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            overlay.hidePanel("timeout");
            return;
        }
        AccessibilityService service = overlay.service;
        SharedPreferences prefs = service.getSharedPreferences("crow_settings", 0);
        boolean destination = prefs.getString("dest_label", null) != null && prefs.contains("dest_lat") && prefs.contains("dest_lon");
        if (!destination || !SettingsStore.loadPnSettings(service).compassEnabled || AccessibilityHolder.overlayShown
                || AccessibilityHolder.resumed || AccessibilityHolder.panelShowing || AccessibilityHolder.previewActive) {
            overlay.hidePointer();
            return;
        }
        try {
            WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
            int size = (int) (POINTER_DP * service.getResources().getDisplayMetrics().density);
            Rect bounds = wm.getCurrentWindowMetrics().getBounds();
            WindowManager.LayoutParams lp = overlay.pointerParams;
            if (lp == null) {
                lp = new WindowManager.LayoutParams(size, size, WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);
                lp.gravity = Gravity.TOP | Gravity.START;
                lp.setTitle("GigUP compass (display only)");
            }
            lp.x = (int) (SettingsStore.getCompassFx(service) * Math.max(0, bounds.width() - size));
            lp.y = (int) (SettingsStore.getCompassFy(service) * Math.max(0, bounds.height() - size));
            if (overlay.pointer != null) {
                wm.updateViewLayout(overlay.pointer, lp);
            } else {
                CompassView pointer = new CompassView(service, POINTER_DP, size);
                wm.addView(pointer, lp);
                overlay.pointer = pointer;
                overlay.pointerParams = lp;
            }
            overlay.handler.removeCallbacks(overlay.pointerRunnable);
            overlay.pointerRunnable.run();
        } catch (Throwable t) {
            CrowDatabase.logEvent(service.getApplicationContext(), "pointer_error", StringUtils.truncate(t.toString(), 150), overlay.mode);
        }
    }
}
