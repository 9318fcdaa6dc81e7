/*
 * Any kind other than 3 runs a self-reposting loop that keeps audio focus while the shared
 * WakeState is held, renewing it every 20 s until its deadline.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;

/** Kind 3 tells the playback listener (the Settings screen) that playback changed; kind 0 ends audio focus. */
public final class DelayedTaskRunnable implements Runnable {
    public final int kind;

    public DelayedTaskRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 3) {
            Supplier listener = OfferSoundPlayer.playbackListener;
            if (listener != null) listener.get();
            return;
        }
        try {
            WakeState state = AudioFocusHelper.timerHolder;
            if (!state.held) return;
            long now = SystemClock.elapsedRealtime();
            // Past the deadline the hold is cleared and focus abandoned; returning without a
            // repost ends the loop.
            if (now >= state.deadline) {
                state.held = false;
                AudioFocusHelper.abandonFocus();
                return;
            }
            if (now >= state.refreshAt) {
                AudioFocusHelper.requestFocus();
                // Repost at the sooner of deadline and refresh, never under 100 ms.
                state.refreshAt = now + 20000L;
            }
            ((Handler) AudioFocusHelper.handlerHolder.getValue()).postDelayed(this,
                    Math.max(100L, Math.min(state.deadline, state.refreshAt) - now));
        } catch (Throwable ignored) {
        }
    }
}
