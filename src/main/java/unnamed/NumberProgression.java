package unnamed;

public final class NumberProgression {
}
