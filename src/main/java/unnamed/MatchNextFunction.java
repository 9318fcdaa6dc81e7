package unnamed;

/** Steps from one regex match to the next. */
public final class MatchNextFunction implements Transform {
    public static final MatchNextFunction NEXT_MATCH = new MatchNextFunction();

    @Override
    public Object apply3(Object match) {
        return ((MatchResult) match).next();
    }
}
