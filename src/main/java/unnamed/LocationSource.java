package unnamed;

/** Where the reference position for ranking suggestions came from. */
public enum LocationSource {
    LIVE, LAST_OFFER, DESTINATION, RECENT, NONE
}
