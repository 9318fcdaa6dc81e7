package unnamed;

public final class MathUtil {
}
