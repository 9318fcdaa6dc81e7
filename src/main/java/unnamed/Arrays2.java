package unnamed;

public final class Arrays2 {
}
