package unnamed;

import android.content.Context;

/**
 * A posted or queued step, by kind: 4, 7 and 8 run the Supplier they hold (a placement task); 6
 * plays the alert tone after the Test screen's spoken verdict (target is the screen).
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
            case 7:
            case 8:
                ((Supplier) target).get();
                return;
            case 6:
                TonePlayer.INSTANCE.playTone(((Context) target).getApplicationContext(), TonePlayer.DEFAULT_PATTERN);
                return;
        }
    }
}
