package unnamed;

import android.media.MediaPlayer;

/**
 * Kind 0 hands completion to handleCompletion and kind 1 stops the player. Other kinds release it
 * and clear currentPlayer.
 */
public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int kind;

    public PlayerCompletionListener(int i) {
        this.kind = i;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (this.kind) {
            case 0:
                mediaPlayer.getClass();
                OfferSoundPlayer.handleCompletion(mediaPlayer);
                return;
            case 1:
                OfferSoundPlayer offerSoundPlayer2 = OfferSoundPlayer.INSTANCE;
                mediaPlayer.getClass();
                offerSoundPlayer2.stopPlayer(mediaPlayer);
                return;
            default:
                mediaPlayer.getClass();
                try {
                    // Release errors are ignored so the reference below is still cleared.
                    mediaPlayer.release();
                } catch (Throwable unused) {
                }
                // Cleared only if this player is still current, so a newer player is left alone.
                if (OfferSoundPlayer.currentPlayer == mediaPlayer) {
                    OfferSoundPlayer.currentPlayer = null;
                    return;
                }
                return;
        }
    }
}
