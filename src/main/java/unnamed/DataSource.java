package unnamed;

import java.io.BufferedInputStream;

/** A buffered stream over a RawSource, which the country-border data is read from. */
public final class DataSource extends BufferedInputStream {
    public DataSource(RawSource source) {
        super(source.stream);
    }
}
