package unnamed;

public final class IterableUtils {
}
