package unnamed;

import android.content.Context;
import android.media.AudioTrack;
import android.view.View;
import android.widget.TextView;

/**
 * A posted step, chosen by kind: 5 runs a Supplier (a sound's window end), 9 ends a tone's AudioTrack;
 * 4, 7 and 8 run the Supplier they hold (a placement task); 6 plays the alert tone after the Test
 * screen's spoken verdict (target is the screen); 3 enables the view it holds (the recovery dialog's button);
 * 2 tells on the referral dialog's label that its code couldn't be loaded.
 */
public final class ErrorUpdate implements Runnable {
    public final int kind;
    public final Object target;

    public ErrorUpdate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4:
            case 5:
            case 7:
            case 8:
                ((Supplier) target).get();
                return;
            case 6:
                TonePlayer.INSTANCE.playTone(((Context) target).getApplicationContext(), TonePlayer.DEFAULT_PATTERN);
                return;
            case 9:
                AudioTrack track = (AudioTrack) target;
                synchronized (TonePlayer.INSTANCE) {
                    // A newer tone has already stopped this track and replaced it
                    if (TonePlayer.currentTrack != track) return;
                    TonePlayer.currentTrack = null;
                    try {
                        track.stop();
                    } catch (Throwable ignored) {
                    }
                    try {
                        track.release();
                    } catch (Throwable ignored) {
                    }
                }
                return;
            case 3:
                ((View) target).setEnabled(true);
                return;
            case 2:
                ((TextView) target).setText("Couldn't load your code - check your signal and try again.");
                return;
            default:
        }
    }
}
