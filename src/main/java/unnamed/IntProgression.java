package unnamed;

public final class IntProgression {
}
