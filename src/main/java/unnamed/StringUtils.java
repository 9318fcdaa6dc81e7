/*
 * String helpers built on index scans: trim closes in from both ends, take clamps a prefix, and
 * two splitters cut at delimiters while keeping empty parts. normalize, truncate, splitOnChars and
 * splitChars only forward to trim, take and split, and isBlank tests trim's result, so a change to
 * a base method reaches its aliases too.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** String trimming, cutting and splitting. */
public final class StringUtils {
    /** text without leading and trailing white space (Unicode spaces included). */
    public static String trim(CharSequence text) {
        // On all-space input start meets end and an empty string comes back; '  ab ' stops at
        // start 2 and end 4 and gives 'ab'.
        int start = 0;
        int end = text.length();
        while (start < end && CrowUtilsKt.isSpace(text.charAt(start))) start++;
        while (end > start && CrowUtilsKt.isSpace(text.charAt(end - 1))) end--;
        return text.subSequence(start, end).toString();
    }

    public static String normalize(CharSequence text) {
        return trim(text);
    }

    /** The first count chars of text, or all of it when shorter. */
    public static String take(String text, int count) {
        // A negative count fails loudly, while a count past the end is clamped by Math.min, so
        // take("abc", 5) returns "abc".
        if (count < 0) throw new IllegalArgumentException("Requested character count " + count + " is less than zero.");
        return text.substring(0, Math.min(count, text.length()));
    }

    public static String truncate(String text, int count) {
        return take(text, count);
    }

    public static boolean contains(CharSequence text, char c) {
        return text.toString().indexOf(c) >= 0;
    }

    public static boolean endsWith(CharSequence text, char c) {
        return text.length() > 0 && text.charAt(text.length() - 1) == c;
    }

    public static boolean isEmpty(CharSequence text) {
        return text.length() == 0;
    }

    public static boolean isBlank(CharSequence text) {
        return trim(text).isEmpty();
    }

    public static String removePrefix(String text, String prefix) {
        return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }

    public static String join(String text, int number) {
        return text + number;
    }

    /** The parts of text between any of the delimiters; empty parts stay. */
    public static List split(CharSequence text, char[] delimiters) {
        ArrayList parts = new ArrayList();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            for (char d : delimiters) {
                if (text.charAt(i) == d) {
                    // Each delimiter closes the current part, so neighbouring delimiters give an
                    // empty part: 'a,,b' on ',' gives 'a', '' and 'b'.
                    parts.add(text.subSequence(start, i).toString());
                    start = i + 1;
                    break;
                }
            }
        }
        // The remainder is always added, so empty text gives one empty part and a trailing
        // delimiter gives a trailing empty part.
        parts.add(text.subSequence(start, text.length()).toString());
        return parts;
    }

    public static List splitOnChars(CharSequence text, char[] delimiters) {
        return split(text, delimiters);
    }

    public static List splitChars(CharSequence text, char[] delimiters) {
        return split(text, delimiters);
    }

    /** The parts of text between any of the delimiters; at each place the first delimiter that matches wins. */
    public static List splitOn(CharSequence text, String[] delimiters) {
        String s = text.toString();
        ArrayList parts = new ArrayList();
        int start = 0;
        int i = 0;
        while (i < s.length()) {
            String found = null;
            for (String d : delimiters) {
                // Empty delimiters are skipped; matching one would add nothing to i and the loop
                // would never end.
                if (!d.isEmpty() && s.startsWith(d, i)) {
                    found = d;
                    break;
                }
            }
            if (found == null) {
                i++;
            } else {
                // Array order settles overlapping delimiters: with ':' before '::', 'a::b' splits
                // into 'a', '' and 'b'.
                parts.add(s.substring(start, i));
                i += found.length();
                start = i;
            }
        }
        parts.add(s.substring(start));
        return parts;
    }
}
