package unnamed;

/** Stand-in for Play services' account accessor as a session loads it. */
public interface EntrySource extends AccountAccessor {
}
