package unnamed;

import android.view.View;

import com.melnovio.crow.SettingsActivity;

/** Shows or hides the results-panel preview as the settings scroll. */
public final class ScrollListener implements View.OnScrollChangeListener {
    public final SettingsActivity activity;

    public ScrollListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        activity.updatePreview(false);
    }
}
