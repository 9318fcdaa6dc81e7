package unnamed;

import java.io.Serializable;

/** Serializable source that delegates every call to the shared {@link RandomGenerator#generator}. */
public final class SerializableSource extends RandomGenerator implements Serializable {
    /**
     * It has no fields of its own. All three overrides forward to generator.
     */
    public SerializableSource() {
    }

    @Override
    public int nextBits(final int bits) {
        return generator.nextBits(bits);
    }

    @Override
    public int nextRawInt() {
        return generator.nextRawInt();
    }

    @Override
    public int nextIntInRange(final int min, final int max) {
        return generator.nextIntInRange(min, max);
    }
}
