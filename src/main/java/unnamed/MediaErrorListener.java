package unnamed;

import android.media.MediaPlayer;

/** Error listener for the sound players; action selects how the failed player is dropped. */
public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
	public final int action;

	public MediaErrorListener(int action) {
		this.action = action;
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		// Every branch returns true, marking the error as handled, so MediaPlayer does not go on
		// to call the completion listener.
		switch (action) {
			case 0:
				// release the failed ping player and forget it so the next ping creates a new one
				try {
					player.release();
				} catch (Throwable e) {
				}
				if (OfferSoundPlayer.pingPlayer == player) OfferSoundPlayer.pingPlayer = null;
				return true;
			case 2:
				OfferSoundPlayer.releasePlayer(player);
				return true;
			// Any unknown action is handled the same as 1.
			case 1:
			default:
				OfferSoundPlayer.INSTANCE.stopPlayer(player);
				return true;
		}
	}
}
