package unnamed;

public final class StringTools {
}
