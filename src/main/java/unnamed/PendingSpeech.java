package unnamed;

/** An utterance queued in a chosen voice language, kept for one re-speak on the default voice. */
public final class PendingSpeech {
    public final String tag;
    public final Supplier textSupplier;
    public final long queuedAt;
    public final boolean noFallback;

    public PendingSpeech(String tag, Supplier textSupplier, long queuedAt, boolean noFallback) {
        this.tag = tag;
        this.textSupplier = textSupplier;
        this.queuedAt = queuedAt;
        this.noFallback = noFallback;
    }
}
