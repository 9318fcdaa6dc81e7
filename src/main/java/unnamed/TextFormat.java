package unnamed;

public final class TextFormat {
}
