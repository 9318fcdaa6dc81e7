package unnamed;

import android.speech.tts.TextToSpeech;

import com.melnovio.crow.UnlockHintService;

public final class UnlockHintInitListener implements TextToSpeech.OnInitListener {
    public final UnlockHintService service;

    public UnlockHintInitListener(UnlockHintService service) {
        this.service = service;
    }

    @Override
    public final void onInit(int status) {
        UnlockHintService unlockHintService = this.service;
        // Status 0 is TextToSpeech.SUCCESS. Readiness is stored even on failure, so the service
        // sees false. The hint is spoken at once unless muted.
        boolean ready = status == 0;
        unlockHintService.ttsReady = ready;
        if (ready) {
            if (!AccessibilityHolder.muted) {
                unlockHintService.speakHint();
            }
        }
    }
}
