package unnamed;

/** What the settings screen shows of the tuner; TunerResult is its other name. */
public final class TunerSnapshot {
    public final boolean useTuner;
    public final int currentMs;
    public final int suggestedMs;
    public final int cleanOffers;
    public final int totalOffers;

    public TunerSnapshot(boolean useTuner, int currentMs, int suggestedMs, int cleanOffers, int totalOffers) {
        this.useTuner = useTuner;
        this.currentMs = currentMs;
        this.suggestedMs = suggestedMs;
        this.cleanOffers = cleanOffers;
        this.totalOffers = totalOffers;
    }
}
