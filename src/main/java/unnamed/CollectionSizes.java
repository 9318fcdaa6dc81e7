package unnamed;

public final class CollectionSizes {
}
