package unnamed;

/** Integrated loudness (LUFS), sample peak (0..1) and length of a measured signal. */
public final class LoudnessResult {
    public final double lufs;
    public final double peak;
    public final double durationSec;

    public LoudnessResult(double lufs, double peak, double durationSec) {
        this.lufs = lufs;
        this.peak = peak;
        this.durationSec = durationSec;
    }
}
