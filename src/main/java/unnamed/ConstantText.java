package unnamed;

/** Formats a slider value with a fixed suffix: 75 with "%" gives "75%". */
public final class ConstantText implements Transform {
    public final String suffix;

    public ConstantText(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public final Object apply3(Object value) {
        return value + suffix;
    }
}
