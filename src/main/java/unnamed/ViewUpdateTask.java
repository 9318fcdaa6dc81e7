/*
 * Runnable that applies one int to a view target, with the mode choosing how. Mode 0 stores it as
 * MainActivity's pending count and refreshes its state, mode 1 sets a LinearLayout's visibility,
 * and any other mode scrolls a TouchSlopScrollView vertically to that offset.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.melnovio.crow.MainActivity;

public final class ViewUpdateTask implements Runnable {

    public final int mode;

    public final KeyEvent.Callback target;

    public final int value;

    /**
     * target must be the type the chosen mode casts to, or run() throws ClassCastException.
     */
    public ViewUpdateTask(KeyEvent.Callback target, int value, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int i = 0;
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                mainActivity.pendingCount = this.value;
                mainActivity.refreshState();
                return;
            case 1:
                LinearLayout linearLayout = (LinearLayout) this.target;
                // Hidden while fewer than three entries are present
                if (this.value < 3) {
                    // A value of 2 passes 8 to setVisibility, while 3 leaves i at 0.
                    i = 8;
                }
                linearLayout.setVisibility(i);
                return;
            default:
                TouchSlopScrollView touchSlopScrollView = (TouchSlopScrollView) this.target;
                touchSlopScrollView.scrollTo(0, this.value);
                return;
        }
    }
}
