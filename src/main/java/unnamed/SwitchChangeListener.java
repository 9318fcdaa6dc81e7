/*
 * Acts only when a toggle is switched off, with the mode choosing the action: mode 0 cancels
 * OfferSoundPlayer's pending stop and stops speech, and any other mode stops the ping sound.
 * Switching on does nothing in either mode.
 */
package unnamed;

import android.widget.CompoundButton;

public final class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;

    public SwitchChangeListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (this.mode) {
            case 0: {
                if (!checked) {
                    OfferSoundPlayer.INSTANCE.cancelPendingStop();
                    TtsManager.stopSpeech();
                }
                return;
            }
            default: {
                if (!checked) {
                    OfferSoundPlayer.INSTANCE.stopPing();
                    return;
                }
                return;
            }
        }
    }
}
