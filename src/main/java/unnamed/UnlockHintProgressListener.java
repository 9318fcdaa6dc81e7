package unnamed;

import android.speech.tts.UtteranceProgressListener;

import com.melnovio.crow.UnlockHintService;

/**
 * When an utterance ends, done or failed, initTask runs again after 1.5 seconds. onStart does
 * nothing.
 */
public final class UnlockHintProgressListener extends UtteranceProgressListener {
    public final UnlockHintService service;

    public UnlockHintProgressListener(UnlockHintService unlockHintService) {
        this.service = unlockHintService;
    }

    @Override
    public final void onDone(String str) {
        this.service.handler.postDelayed(this.service.initTask, 1500L);
    }

    @Override
    public final void onError(String str) {
        this.service.handler.postDelayed(this.service.initTask, 1500L);
    }

    @Override
    public final void onStart(String str) {
    }
}
