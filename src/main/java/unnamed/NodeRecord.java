package unnamed;

/**
 * One text read from the offer card: rank is its place in the node tree, position its place on
 * screen (top, then left), so sorting by position reads the card top to bottom (KeyComparator 4, 5).
 */
public final class NodeRecord {
    public final String text;
    public final int rank;
    public final int position;
    public final int[] bounds;

    public NodeRecord(String text, int rank, int position, int[] bounds) {
        this.text = text;
        this.rank = rank;
        this.position = position;
        this.bounds = bounds;
    }
}
