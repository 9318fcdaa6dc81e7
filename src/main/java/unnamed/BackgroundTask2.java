package unnamed;

import com.melnovio.crow.TestActivity;

/**
 * The Test screen's refresh while it is in front (kind 6): each second the compass is shown or hidden
 * again and its needle turned toward the destination. onResume posts it, onPause removes it.
 */
public final class BackgroundTask2 implements Runnable {
    public static final long PERIOD_MS = 1000L;
    public final int kind;
    public final TestActivity activity;

    public BackgroundTask2(int kind, TestActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.updateCompass();
        CompassView compass = activity.compassView;
        if (compass != null) {
            ResultsOverlay.updateArrow(activity, compass);
        }
        activity.mainHandler.postDelayed(this, PERIOD_MS);
    }
}
