package unnamed;

import android.media.MediaPlayer;

/**
 * Tied to one player; a seek that finishes after another player became current does not start it.
 */
public final class ResumeOnSeekListener implements MediaPlayer.OnSeekCompleteListener {
    public final MediaPlayer player;

    public ResumeOnSeekListener(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void onSeekComplete(MediaPlayer p) {
        // Resume only while this player is still the current slot player or ping player.
        if (OfferSoundPlayer.currentPlayer == player || OfferSoundPlayer.pingPlayer == player) {
            p.start();
        }
    }
}
