package unnamed;

public final class ComparatorAdapter {
}
