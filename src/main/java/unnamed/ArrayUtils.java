package unnamed;

public final class ArrayUtils {
}
