package unnamed;

import android.os.Handler;

/** Re-applies the ping's ducked or full volume every 200 ms while a ping player lives. */
public final class VolumeRestoreTask implements Runnable {
    @Override
    public final void run() {
        OfferSoundPlayer.updateDucking();
        if (OfferSoundPlayer.pingPlayer != null) {
            ((Handler) OfferSoundPlayer.handlerProvider.getValue()).postDelayed(this, 200L);
        }
    }
}
