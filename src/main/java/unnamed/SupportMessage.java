package unnamed;

/** A message of the support chat; so far only its time (seconds), which KeyComparator 3 sorts by. */
public final class SupportMessage {
    public long time;
}
