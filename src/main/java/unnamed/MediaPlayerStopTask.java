/*
 * Supplier that replays an offer sound window through OfferSoundPlayer.playSlotWindow with the
 * context, level, delay and duration captured at construction, but only while the captured player
 * is still the current one.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

public final class MediaPlayerStopTask implements Supplier {

    public final MediaPlayer mPlayer;
    public final Context mContext;
    public final int mLevel;
    public final long mDelayMs;
    public final long mDurationMs;

    public MediaPlayerStopTask(
            final MediaPlayer player,
            final Context context,
            final int level,
            final long delayMs,
            final long durationMs
    ) {
        mPlayer = player;
        mContext = context;
        mLevel = level;
        mDelayMs = delayMs;
        mDurationMs = durationMs;
    }

    @Override
    public final Object get() {
        final MediaPlayer expected = mPlayer;
        final Context ctx = mContext;
        final int level = mLevel;
        final long delay = mDelayMs;
        final long duration = mDurationMs;
        // Identity check against the captured player: if another player has become
        // OfferSoundPlayer.currentPlayer in the meantime, or it was cleared, nothing is played.
        if (OfferSoundPlayer.currentPlayer == expected) {
            OfferSoundPlayer.INSTANCE.playSlotWindow(ctx, level, delay, duration);
        }
        // Nothing is returned: the window-end task that runs this ignores the value.
        return null;
    }
}
