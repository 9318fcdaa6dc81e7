package unnamed;

import android.media.MediaPlayer;

/**
 * Kind 0 hands completion to releasePlayer and kind 1 stops the player. Other kinds (the ping)
 * release it and clear pingPlayer.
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
                OfferSoundPlayer.releasePlayer(mediaPlayer);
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
                // Cleared only if this ping is still current, so a newer ping is left alone.
                if (OfferSoundPlayer.pingPlayer == mediaPlayer) {
                    OfferSoundPlayer.pingPlayer = null;
                    return;
                }
                return;
        }
    }
}
