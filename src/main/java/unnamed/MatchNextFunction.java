package unnamed;

public final class MatchNextFunction {
}
