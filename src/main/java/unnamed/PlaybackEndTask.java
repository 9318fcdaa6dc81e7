package unnamed;

import android.media.MediaPlayer;

/** Ends a sound at the end of its window: kind 0 the ping player, kind 1 a slot player. */
public final class PlaybackEndTask implements Supplier {
    public final MediaPlayer player;
    public final int kind;

    public PlaybackEndTask(MediaPlayer player, int kind) {
        this.player = player;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        if (kind == 0) {
            OfferSoundPlayer.releasePlayer(player);
        } else {
            OfferSoundPlayer.INSTANCE.stopPlayer(player);
        }
        return null;
    }
}
