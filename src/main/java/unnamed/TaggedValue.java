package unnamed;

/** A value with a tag saying where it came from; mask is the caller's defaults flag, unused. */
public final class TaggedValue {
    public final Object value;
    public final Object tag;

    public TaggedValue(Object value, Object tag, int mask) {
        this.value = value;
        this.tag = tag;
    }
}
