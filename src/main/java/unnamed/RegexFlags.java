package unnamed;

public final class RegexFlags {
}
