/*
 * Turns text into a shape pattern that keeps its layout but hides its content.
 * maskLettersAndDigits replaces digits with '9' and letters or spaces with 'A'.
 * maskExceptUnitWords masks only runs of letters, leaving digits, spaces and punctuation as they
 * are, and keeps runs found in unitWords unchanged. mask chooses between the two.
 */
package unnamed;

import java.util.Locale;
import java.util.Set;

public abstract class TextShapes {
    /**
     * Lowercase entries. Each letter run is lowercased with Locale.ROOT before lookup, so "MINS"
     * and "Mins" also match.
     */
    public static final Set unitWords = ArrayUtils.toSet(new String[]{
        "min", "mins", "minute", "minutes",
        "hr", "hrs", "hour", "hours",
        "h", "mi", "mile", "miles", "km", "ft",
        "stop", "stops",
        "verified", "holiday",
        "confirm", "match", "accept"
    });

    public static String maskLettersAndDigits(String text) {
        text.getClass();
        if (text.length() == 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            // For example, "Fare 12.50" becomes "AAAAA99.99". Characters that are neither digits,
            // letters nor spaces (as CrowUtilsKt.isSpace judges them) stay unchanged.
            if (Character.isDigit(c)) {
                c = '9';
            } else if (Character.isLetter(c) || CrowUtilsKt.isSpace(c)) {
                c = 'A';
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public static String mask(String text, boolean preserveUnitWords) {
        text.getClass();
        if (preserveUnitWords) {
            return maskExceptUnitWords(text);
        }
        return maskLettersAndDigits(text);
    }

    public static String maskExceptUnitWords(String text) {
        text.getClass();
        if (text.length() == 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int length = text.length();
        int i = 0;
        while (i < length) {
            char c = text.charAt(i);
            if (Character.isLetter(c)) {
                int start = i;
                int j = i;
                // A whole letter run is checked at once, so a unit word must stand apart from
                // other letters. "12mins" keeps "mins", but "minsx" is masked entirely.
                while (j < length && Character.isLetter(text.charAt(j))) {
                    j++;
                }
                String word = text.substring(start, j);
                String lower = word.toLowerCase(Locale.ROOT);
                lower.getClass();
                if (unitWords.contains(lower)) {
                    sb.append(word);
                } else {
                    // Masked words keep their length, so "12 mins away" becomes "12 mins AAAA".
                    int wordLen = j - start;
                    for (int k = 0; k < wordLen; k++) {
                        sb.append('A');
                    }
                }
                i = j;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }
}
