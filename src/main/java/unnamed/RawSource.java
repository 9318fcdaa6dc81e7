/*
 * Wraps an InputStream so it can be used in try-with-resources; close passes straight through to
 * the stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class RawSource implements AutoCloseable {
    public final InputStream stream;

    public RawSource(InputStream source) {
        this.stream = source;
    }

    @Override
    public final void close() throws IOException {
        this.stream.close();
    }

    @Override
    public final String toString() {
        // Prints the stream's own toString inside the wrapper name, for example
        // "RawSource(java.io.FileInputStream@1a2b)".
        return "RawSource(" + this.stream + ")";
    }
}
