package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadRandomSource extends RandomSource {
    @Override
    public final int nextIntInRange(int i, int i2) {
        // The upper bound is exclusive. When i >= i2 this throws IllegalArgumentException.
        return ThreadLocalRandom.current().nextInt(i, i2);
    }

    @Override
    public final Random random() {
        // Returns the calling thread's instance, so it should not be handed to other threads.
        ThreadLocalRandom current = ThreadLocalRandom.current();
        current.getClass();
        return current;
    }
}
