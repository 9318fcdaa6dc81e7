package unnamed;

/** Text that could not be spoken, said again once a new engine is ready. */
public final class FailedSpeech {
    public final String text;
    public final String utteranceId;
    public final boolean noFallback;

    public FailedSpeech(String text, String utteranceId, boolean noFallback) {
        this.text = text;
        this.utteranceId = utteranceId;
        this.noFallback = noFallback;
    }
}
