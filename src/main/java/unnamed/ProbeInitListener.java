package unnamed;

import android.speech.tts.TextToSpeech;

import java.util.concurrent.CountDownLatch;

/** Records a probe engine's start and wakes the thread waiting for it. */
public final class ProbeInitListener implements TextToSpeech.OnInitListener {
    public final InitResult result;
    public final CountDownLatch latch;

    public ProbeInitListener(InitResult result, CountDownLatch latch) {
        this.result = result;
        this.latch = latch;
    }

    @Override
    public final void onInit(int status) {
        result.success = status == TextToSpeech.SUCCESS;
        latch.countDown();
    }
}
