package unnamed;

/** Stand-in for Play services' telemetry message: a record and how it is to be sampled. */
public final class ReportMessage {
    public final TripRecord record;
    public final int methodKey;
    public final int sampleRate;
    public final int batchSize;

    public ReportMessage(TripRecord record, int methodKey, int sampleRate, int batchSize) {
        this.record = record;
        this.methodKey = methodKey;
        this.sampleRate = sampleRate;
        this.batchSize = batchSize;
    }
}
