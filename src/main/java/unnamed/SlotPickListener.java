/*
 * Toggles a sound slot on the settings screen: when the slot already has a sound it clears it and
 * resets the slot's controls, otherwise it opens the system document picker for an audio file.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnovio.crow.SettingsActivity;

public final class SlotPickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final int slot;
    public final TextView label;
    public final Button previewButton;
    public final Button chooseButton;

    public SlotPickListener(SettingsActivity settingsActivity, int i, TextView textView, Button button, Button button2) {
        this.activity = settingsActivity;
        this.slot = i;
        this.label = textView;
        this.previewButton = button;
        this.chooseButton = button2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SettingsActivity settingsActivity = this.activity;
        int i = this.slot;
        if (OfferSoundPlayer.getSlotUri(settingsActivity, i) != null) {
            OfferSoundPlayer.resetSlot(settingsActivity, i, null);
            this.label.setText("None selected");
            this.previewButton.setEnabled(false);
            ClipRangeView clipRangeView = (ClipRangeView) settingsActivity.clipBars.get(i);
            if (clipRangeView != null) {
                // Visibility 8 is GONE, so the clip bar and its label stop taking space; either
                // may be absent for this slot.
                clipRangeView.setVisibility(8);
            }
            TextView textView = (TextView) settingsActivity.clipLabels.get(i);
            if (textView != null) {
                textView.setVisibility(8);
            }
            this.chooseButton.setText("Choose");
            return;
        }
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("audio/*");
        // The request code is slot + 200, e.g. slot 3 gives 203, so each slot's pick returns to
        // the activity's result callback with its own code.
        settingsActivity.startActivityForResult(intent, i + 200);
    }
}
