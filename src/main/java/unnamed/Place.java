package unnamed;

/**
 * One step of the main screen's setup guide: the label it shows and speaks, the hint that
 * UnlockHintService speaks when the step opens a settings page (null: the label), and its kind.
 */
public final class Place {
    public final String label;
    public final String tag;
    public final ItemType options;

    public Place(String label, String tag, ItemType options) {
        this.label = label;
        this.tag = tag;
        this.options = options;
    }
}
