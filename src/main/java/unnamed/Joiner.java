package unnamed;

public final class Joiner {
}
