package unnamed;

public final class IntRange {
}
