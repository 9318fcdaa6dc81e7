package unnamed;

/** A task chosen by kind. Kind 7 finds the first match of a RegexPattern (first) in a text (second). */
public final class DispatchTask implements Supplier {
    public final Object first;
    public final Object second;
    public final int kind;

    public DispatchTask(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return RegexPattern.findMatch((RegexPattern) first, (String) second);
    }
}
