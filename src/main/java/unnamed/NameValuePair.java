package unnamed;

/** A Pair under the name some callers use. */
public final class NameValuePair extends Pair {
    public NameValuePair(Object first, Object second) {
        super(first, second);
    }
}
