package unnamed;

import java.util.Random;

/** One java.util.Random per thread, for platforms before SDK 34. */
public final class LegacyRandomSource extends RandomSource {
    public final ThreadLocal<Random> perThread = ThreadLocal.withInitial(Random::new);

    @Override
    public Random random() {
        return perThread.get();
    }
}
