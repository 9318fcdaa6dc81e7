package unnamed;

/** Interleaved 16-bit PCM with its sample rate and channel count. */
public final class PcmAudio {
    public final short[] samples;
    public final int sampleRate;
    public final int channels;

    public PcmAudio(short[] samples, int sampleRate, int channels) {
        this.samples = samples;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }
}
