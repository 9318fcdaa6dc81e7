package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.melnovio.crow.SettingsActivity;

/**
 * A button's click, by kind: 2 plays an alert slot's sound, or stops it while it plays; 3 is a
 * DialogBuilder button, which hands the dialog and the button's index to the button's callback
 * (if any) and closes the dialog.
 */
public final class ClickHandler2 implements View.OnClickListener {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public ClickHandler2(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2: {
                int slot = ((Integer) first).intValue();
                SettingsActivity activity = (SettingsActivity) second;
                Integer current = OfferSoundPlayer.currentSlot;
                if (current != null && current.intValue() == slot) {
                    OfferSoundPlayer.INSTANCE.cancelPendingStop();
                } else {
                    // The row sounds until the playback listener sees the slot end
                    activity.soundingRow = (LinearLayout) third;
                    OfferSoundPlayer.INSTANCE.playSlot(activity.getApplicationContext(), Integer.valueOf(slot));
                }
                activity.refreshPlayButtons();
                return;
            }
            case 3: {
                Dialog dialog = (Dialog) first;
                BinaryFunction callback = (BinaryFunction) ((TaggedHolder) second).key;
                if (callback != null) callback.apply2(dialog, third);
                dialog.dismiss();
                return;
            }
        }
    }
}
