package unnamed;

/**
 * A message of the support chat: from "driver" or "support", its time in seconds (KeyComparator 3
 * sorts by it), the sender's name, the text, the file of its picture in support_pics ("" for
 * none) and whether the driver has seen it.
 */
public final class SupportMessage {
    public final String id;
    public long time;
    public final String from;
    public final String name;
    public final String text;
    public final String picture;
    public boolean seen;

    public SupportMessage(String id, long time, String from, String name, String text, String picture, boolean seen) {
        this.id = id;
        this.time = time;
        this.from = from;
        this.name = name;
        this.text = text;
        this.picture = picture;
        this.seen = seen;
    }

    /** Bit 64 of mask leaves seen at its default: the driver's own messages are seen. */
    public SupportMessage(String id, long time, String from, String name, String text, String picture, boolean seen, int mask) {
        this(id, time, from, name, text, picture, (mask & 64) != 0 || seen);
    }
}
