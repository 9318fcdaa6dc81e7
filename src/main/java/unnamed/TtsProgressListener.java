/*
 * Forwards text-to-speech progress events to TtsManager's shared static state. Completion releases
 * a waiting latch and removes the pending entry, and errors are passed on to onUtteranceError.
 */
package unnamed;

import android.speech.tts.UtteranceProgressListener;

import java.util.concurrent.CountDownLatch;

public final class TtsProgressListener extends UtteranceProgressListener {
	@Override
	public final void onStart(String utteranceId) {
	}

	@Override
	public final void onDone(String utteranceId) {
		// A null id is ignored entirely; nothing is counted down or removed.
		if (utteranceId != null) {
			CountDownLatch pendingLatch = TtsManager.pendingLatches.get(utteranceId);
			if (pendingLatch != null) {
				// Releases any thread waiting on this utterance's latch before its pending entry
				// is removed.
				pendingLatch.countDown();
			}

			TtsManager.pendingSpeeches.remove(utteranceId);
		}
	}

	@Override
	public final void onError(String utteranceId) {
		// The older callback has no error code, so -1 is passed as the code.
		TtsManager.onUtteranceError(utteranceId, -1);
	}

	@Override
	public final void onError(String utteranceId, int errorCode) {
		TtsManager.onUtteranceError(utteranceId, errorCode);
	}
}
