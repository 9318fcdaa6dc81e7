package unnamed;

import java.util.regex.Matcher;

/** One match of a RegexPattern in input. */
public final class MatchResult {
    public final Matcher matcher;
    public final String input;

    public MatchResult(Matcher matcher, String input) {
        this.matcher = matcher;
        this.input = input;
    }

    /** The whole match, then each group; a group that took no part is "". */
    public MatchGroupList groupValues() {
        return new MatchGroupList(matcher);
    }

    /** The next match after this one, or null. An empty match moves on one char. */
    public MatchResult next() {
        int start = matcher.end() + (matcher.end() == matcher.start() ? 1 : 0);
        if (start > input.length()) return null;
        Matcher nextMatcher = matcher.pattern().matcher(input);
        return nextMatcher.find(start) ? new MatchResult(nextMatcher, input) : null;
    }
}
