package unnamed;

import android.view.View;
import android.widget.TextView;

import com.melnovio.crow.SettingsActivity;

/**
 * An alert slot's clip length, by kind: 0 measures it off the UI thread (storing the whole clip as
 * the window when none is set), then kind 1 redraws the slot's clip row on the UI thread.
 */
public final class SettingsTask implements Runnable {
    public final SettingsActivity activity;
    public final int slot;
    public final int kind;

    public SettingsTask(SettingsActivity activity, int slot, int kind) {
        this.activity = activity;
        this.slot = slot;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                OfferSoundPlayer.ensureSlotEnd(activity.getApplicationContext(), slot);
                activity.runOnUiThread(new SettingsTask(activity, slot, 1));
                return;
            default:
                // A clip whose length can't be read keeps no bar, so this never loops
                if (OfferSoundPlayer.getStoredDuration(activity, slot) != null) {
                    activity.refreshClipRow(slot);
                } else {
                    TextView label = (TextView) activity.clipLabels.get(Integer.valueOf(slot));
                    if (label != null) label.setText("clip length unknown");
                    View bar = (View) activity.clipBars.get(Integer.valueOf(slot));
                    if (bar != null) bar.setVisibility(View.GONE);
                }
                return;
        }
    }
}
