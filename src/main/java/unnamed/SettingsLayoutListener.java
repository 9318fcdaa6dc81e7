/*
 * Refits the settings check boxes when the observed view's width changes, by calling
 * SettingsActivity.fitCheckBoxes on the stored layout.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.melnovio.crow.SettingsActivity;

public final class SettingsLayoutListener implements View.OnLayoutChangeListener {
    public final SettingsActivity activity;
    public final LinearLayout layout;

    public SettingsLayoutListener(SettingsActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only width is compared, so changes in height or position alone never trigger a refit. A
        // width change such as from 1080 to 720 does.
        if (right - left != oldRight - oldLeft) {
            this.activity.fitCheckBoxes(this.layout);
        }
    }
}
