package unnamed;

import android.os.SystemClock;
import android.view.View;

/**
 * Restores a saved scroll offset after each layout pass until the deadline (uptime) passes or the
 * user touches the scroller; then it removes itself.
 */
public final class LayoutListener implements View.OnLayoutChangeListener {
    public final SerializableFlag touched;
    public final long deadline;
    public final TouchSlopScrollView scroller;
    public final int scrollY;

    public LayoutListener(SerializableFlag touched, long deadline, TouchSlopScrollView scroller, int scrollY) {
        this.touched = touched;
        this.deadline = deadline;
        this.scroller = scroller;
        this.scrollY = scrollY;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (touched.flag || SystemClock.uptimeMillis() > deadline) {
            view.removeOnLayoutChangeListener(this);
            return;
        }
        scroller.scrollTo(0, scrollY);
    }
}
