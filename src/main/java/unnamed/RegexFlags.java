package unnamed;

/** java.util.regex.Pattern flags for a RegexPattern. */
public final class RegexFlags {
    public final int flags;

    public RegexFlags(int flags) {
        this.flags = flags;
    }
}
