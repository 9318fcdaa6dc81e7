package unnamed;

import java.util.Random;

/** A RandomGenerator that draws from a java.util.Random. */
public abstract class RandomSource extends RandomGenerator {
    public abstract Random random();

    @Override
    public int nextBits(int bitCount) {
        // The upper bitCount bits of one int; zero bits give 0.
        return (random().nextInt() >>> (32 - bitCount)) & (-bitCount >> 31);
    }

    @Override
    public int nextRawInt() {
        return random().nextInt();
    }
}
