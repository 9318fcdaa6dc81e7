package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadRandomSource extends RandomSource {
    @Override
    public final int nextIntInRange(int from, int until) {
        // The upper bound is exclusive. When from >= until this throws IllegalArgumentException.
        return ThreadLocalRandom.current().nextInt(from, until);
    }

    @Override
    public final Random random() {
        // Returns the calling thread's instance, so it should not be handed to other threads.
        ThreadLocalRandom current = ThreadLocalRandom.current();
        current.getClass();
        return current;
    }
}
