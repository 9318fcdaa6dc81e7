package unnamed;

import android.widget.LinearLayout;

import com.melnovio.crow.SettingsActivity;

/**
 * An alert slot's clip bar moved: the window is stored and its label follows; on release the new
 * window plays, and the row counts as the one sounding (soundingRow) until playback ends.
 */
public final class VoiceRowChangeListener implements TriFunction {
    public final SettingsActivity activity;
    public final LinearLayout row;
    public final int slot;
    public final ClipRangeView bar;

    public VoiceRowChangeListener(SettingsActivity activity, LinearLayout row, int slot, ClipRangeView bar) {
        this.activity = activity;
        this.row = row;
        this.slot = slot;
        this.bar = bar;
    }

    @Override
    public final Object apply4(Object start, Object end, Object moving) {
        OfferSoundPlayer.saveSlotWindow(activity, slot, ((Long) start).longValue(), ((Long) end).longValue());
        activity.refreshClipRow(slot);
        if (!((Boolean) moving).booleanValue()) {
            activity.soundingRow = row;
            OfferSoundPlayer.INSTANCE.playSlotWindow(activity.getApplicationContext(), slot, bar.startOffset, bar.endOffset);
        }
        return AccessibilityUtils.UNIT;
    }
}
