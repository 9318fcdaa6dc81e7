package unnamed;

import java.util.ArrayList;

/**
 * Integrated loudness of interleaved PCM as ITU-R BS.1770 gives it: K-weighting (a high shelf and
 * a high pass), mean square per 400 ms block with 75 % overlap, an absolute gate at -70 LUFS and
 * a relative gate 10 LU below the gated mean.
 */
public final class LoudnessMeter {
    public final int sampleRate;
    public final int channels;
    // Shelf (b0, b1, b2, a1, a2) and high-pass (a1, a2; b is 1, -2, 1) coefficients
    private final double sb0, sb1, sb2, sa1, sa2, ha1, ha2;
    // Per channel: shelf x1, x2, y1, y2, then high-pass x1, x2, y1, y2
    private final double[][] state;
    private final int segmentFrames;
    // Mean square of each 100 ms segment, channel weights applied
    private final ArrayList<Double> segments = new ArrayList<>();
    private int channel;
    private long frames;
    private int framesInSegment;
    private double segmentSum;
    private double totalSum;
    private double peak;

    public LoudnessMeter(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = Math.max(1, channels);
        double k = Math.tan(Math.PI * 1681.974450955533 / sampleRate);
        double q = 0.7071752369554196;
        double vh = Math.pow(10.0, 3.999843853973347 / 20.0);
        double vb = Math.pow(vh, 0.4996667741545416);
        double a0 = 1.0 + k / q + k * k;
        sb0 = (vh + vb * k / q + k * k) / a0;
        sb1 = 2.0 * (k * k - vh) / a0;
        sb2 = (vh - vb * k / q + k * k) / a0;
        sa1 = 2.0 * (k * k - 1.0) / a0;
        sa2 = (1.0 - k / q + k * k) / a0;
        k = Math.tan(Math.PI * 38.13547087602444 / sampleRate);
        q = 0.5003270373238773;
        a0 = 1.0 + k / q + k * k;
        ha1 = 2.0 * (k * k - 1.0) / a0;
        ha2 = (1.0 - k / q + k * k) / a0;
        state = new double[this.channels][8];
        segmentFrames = Math.max(1, sampleRate / 10);
    }

    // Takes the next interleaved sample, scaled to [-1, 1]
    public void addSample(double sample) {
        peak = Math.max(peak, Math.abs(sample));
        double[] s = state[channel];
        double y = sb0 * sample + sb1 * s[0] + sb2 * s[1] - sa1 * s[2] - sa2 * s[3];
        s[1] = s[0];
        s[0] = sample;
        s[3] = s[2];
        s[2] = y;
        double z = y - 2.0 * s[4] + s[5] - ha1 * s[6] - ha2 * s[7];
        s[5] = s[4];
        s[4] = y;
        s[7] = s[6];
        s[6] = z;
        // 5.1 layouts: the LFE channel is left out and the surrounds weigh 1.41
        double weight = channels == 6 ? (channel == 3 ? 0.0 : channel > 3 ? 1.41 : 1.0) : 1.0;
        segmentSum += weight * z * z;
        if (++channel < channels) return;
        channel = 0;
        frames++;
        if (++framesInSegment == segmentFrames) {
            segments.add(segmentSum / segmentFrames);
            totalSum += segmentSum;
            segmentSum = 0.0;
            framesInSegment = 0;
        }
    }

    public LoudnessResult measure() {
        ArrayList<Double> blocks = new ArrayList<>();
        for (int i = 3; i < segments.size(); i++) {
            blocks.add((segments.get(i) + segments.get(i - 1) + segments.get(i - 2) + segments.get(i - 3)) / 4.0);
        }
        // Shorter than one block: the whole signal counts as one
        if (blocks.isEmpty() && frames > 0) blocks.add((totalSum + segmentSum) / frames);
        double lufs = -70.0;
        double gated = gatedMean(blocks, -70.0);
        if (gated > 0.0) {
            double relative = gatedMean(blocks, loudness(gated) - 10.0);
            if (relative > 0.0) lufs = Math.max(-70.0, loudness(relative));
        }
        return new LoudnessResult(lufs, peak, frames / (double) sampleRate);
    }

    private static double loudness(double meanSquare) {
        return -0.691 + 10.0 * Math.log10(meanSquare);
    }

    // Mean of the blocks louder than the gate, 0 when none is
    private static double gatedMean(ArrayList<Double> blocks, double gate) {
        double sum = 0.0;
        int count = 0;
        for (double block : blocks) {
            if (block > 0.0 && loudness(block) > gate) {
                sum += block;
                count++;
            }
        }
        return count == 0 ? 0.0 : sum / count;
    }
}
