/*
 * Wraps a compiled java.util.regex Pattern and answers find, full-match, containment, find-all and
 * replace questions about input strings. Each method makes a new Matcher, so the shared Pattern
 * carries no match state between calls. Null arguments throw NullPointerException through the
 * getClass checks.
 */
package unnamed;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexPattern implements Serializable
{

    public final Pattern pattern;

    public static final MatchResult findMatch(final RegexPattern regex, final String input)
    {
        regex.getClass();
        input.getClass();

        final Matcher matcher;

        matcher = regex.pattern.matcher(input);
        matcher.getClass();

        // find(0) searches from the start of the input. The result object receives the matcher and
        // input only on success; otherwise the method returns null.
        return matcher.find(0) ? new MatchResult(matcher, input) : null;
    }

    public static final ReadableIterable findAll(final RegexPattern regex, final String input)
    {
        regex.getClass();
        input.getClass();

        if (input.length() < 0) {
            throw new IndexOutOfBoundsException("Start index out of bounds: 0, input length: " + input.length());
        }
        // This method itself runs no matcher; it returns an iterable built from a seed task and
        // the NEXT_MATCH step.
        DispatchTask task = new DispatchTask(regex, input, 7);
        MatchNextFunction nextMatch = MatchNextFunction.NEXT_MATCH;
        return new ReadableIterable(task, nextMatch);
    }
    public RegexPattern(String regex, RegexFlags regexFlags) {

        Pattern compiled;
        int compile,pattern;
        regex.getClass();
        pattern = regexFlags.flags;
        // Bit 2 is Pattern.CASE_INSENSITIVE. Adding 64, Pattern.UNICODE_CASE, extends case folding
        // beyond ASCII, so flags 2 compile as 66.
        if ((pattern & 2) != 0) {
            pattern |= 64;
        }
        compile = pattern;
        compiled = Pattern.compile(regex, compile);
        compiled.getClass();
        this.pattern = compiled;
    }



    public final boolean containsMatch(String input) {
        input.getClass();
        return pattern.matcher(input).find();
    }

    public final String getPatternSource() {
        String source = pattern.pattern();
        source.getClass();
        return source;
    }

    public final MatchResult fullMatch(String input) {
        input.getClass();
        Matcher matcher = pattern.matcher(input);
        matcher.getClass();
        // This is the same full-string test as matchesEntire, but it returns the match data or
        // null.
        return matcher.matches() ? new MatchResult(matcher, input) : null;
    }

    public final boolean matchesEntire(String input) {
        input.getClass();
        return pattern.matcher(input).matches();
    }


    public final String replaceMatchesWithSpace(String input) {
        input.getClass();
        String replaced;
        // Each match becomes a single space; with the pattern \s+, "a \t b" becomes "a b".
        replaced = pattern.matcher(input).replaceAll(" ");
        replaced.getClass();
        return replaced;
    }



    @Override
    public final String toString() {


        // Pattern.toString returns the source regex, so this gives the same text as
        // getPatternSource.
        String string = pattern.toString();
        string.getClass();
        return string;
    }

    public RegexPattern(String pattern) {
        Pattern compiled;
        compiled = Pattern.compile(pattern);
        compiled.getClass();
        this.pattern = compiled;
    }
}
