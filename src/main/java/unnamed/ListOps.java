package unnamed;

public final class ListOps {
}
