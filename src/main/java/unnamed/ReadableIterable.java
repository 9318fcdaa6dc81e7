package unnamed;

public final class ReadableIterable {
}
