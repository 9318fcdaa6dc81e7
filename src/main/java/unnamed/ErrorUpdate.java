package unnamed;

import android.media.AudioTrack;

/** A posted step, chosen by kind: 5 runs a Supplier (a sound's window end), 9 ends a tone's AudioTrack. */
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
            case 5:
                ((Supplier) target).get();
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
            default:
        }
    }
}
