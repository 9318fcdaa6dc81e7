package unnamed;

public final class NumberRange {
}
