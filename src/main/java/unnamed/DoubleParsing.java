/*
 * Checks whether a string has a form Double.parseDouble accepts. parseDoubleOrNull calls the
 * parser only after that check and still catches NumberFormatException, so any failure gives null.
 * After trimming, isParsableDouble walks one index from the front: an optional sign; then a hex
 * significand that needs a p exponent, decimal digits with an optional fraction, or the word NaN
 * or Infinity; then an optional exponent and a final f or d.
 */
package unnamed;

public abstract class DoubleParsing extends NumericBase {

    public static final boolean isParsableDouble(String str) {
        int end = str.length() - 1;
        int start;
        // skip leading and trailing control characters and spaces
        for (start = 0; start <= end && str.charAt(start) <= ' '; start++) {
        }
        // An empty or all-blank string stops here with false.
        if (start > end) {
            return false;
        }
        for (; end > start && str.charAt(end) <= ' '; end--) {
        }
        if (str.charAt(start) == '+' || str.charAt(start) == '-') {
            start++;
        }
        if (start > end) {
            return false;
        }

        boolean hex;
        // A lone 0, signed or not, such as "-0", is accepted at once.
        if (str.charAt(start) == '0') {
            int next = start + 1;
            if (next > end) {
                return true;
            }
            // OR-ing 0x20 lower-cases an ASCII letter, so X and x both start the hex form, and
            // later p, e, f and d match in either case.
            if ((str.charAt(next) | 0x20) == 'x') {
                start += 2;
                int pos;
                for (pos = start; pos <= end; pos++) {
                    char charAt = str.charAt(pos);
                    // Subtracting and masking with 0xffff makes characters below '0' wrap to large
                    // values, so one unsigned compare tests the digit range; after lower-casing,
                    // the same test covers a to f.
                    if (((charAt - '0') & 0xffff) >= 10 && (((charAt | 0x20) - 'a') & 0xffff) >= 6) {
                        break;
                    }
                }
                boolean hasIntDigits = start != pos;
                if (pos <= end) {
                    boolean hasFractionDigits;
                    if (str.charAt(pos) == '.') {
                        pos++;
                        int fractionEnd;
                        for (fractionEnd = pos; fractionEnd <= end; fractionEnd++) {
                            char charAt = str.charAt(fractionEnd);
                            if (((charAt - '0') & 0xffff) >= 10 && (((charAt | 0x20) - 'a') & 0xffff) >= 6) {
                                break;
                            }
                        }
                        hasFractionDigits = pos != fractionEnd;
                        pos = fractionEnd;
                    } else {
                        hasFractionDigits = false;
                    }
                    // At least one hex digit is needed before or after the point, so "0x." fails.
                    if (hasIntDigits || hasFractionDigits) {
                        start = pos;
                    } else {
                        start = -1;
                    }
                } else {
                    // a hexadecimal number needs a binary exponent
                    start = -1;
                }
                // A hex significand that runs to the end lacks its p exponent, so "0x1.8" fails
                // while "0x1.8p1" continues.
                if (start == -1 || start > end) {
                    return false;
                }
                hex = true;
            } else {
                hex = false;
            }
        } else {
            hex = false;
        }

        if (!hex) {
            int pos;
            for (pos = start; pos <= end && ((str.charAt(pos) - '0') & 0xffff) < 10; pos++) {
            }
            boolean hasIntDigits = start != pos;
            if (pos > end) {
                start = pos;
            } else {
                boolean hasFractionDigits;
                if (str.charAt(pos) == '.') {
                    pos++;
                    for (start = pos; start <= end && ((str.charAt(start) - '0') & 0xffff) < 10; start++) {
                    }
                    hasFractionDigits = pos != start;
                } else {
                    start = pos;
                    hasFractionDigits = false;
                }
                // With no digits, the rest must be exactly NaN or Infinity starting here. For
                // "-Infinity", the sign moves start to 1 and end is 8, which is 1 plus 7.
                if (!hasIntDigits && !hasFractionDigits) {
                    String label;
                    if (end == start + 2) {
                        label = "NaN";
                    } else if (end == start + 7) {
                        label = "Infinity";
                    } else {
                        label = null;
                    }
                    if (label == null || TextSearch.indexOf(str, label, start, false) != start) {
                        start = -1;
                    } else {
                        start = end + 1;
                    }
                }
            }
            if (start == -1) {
                return false;
            }
            if (start > end) {
                return true;
            }
        }

        int pos = start + 1;
        // Hex forms continue only with p, and decimal forms only with e. Otherwise a decimal
        // number may end with one f or d, so "1.5f" passes and "1.5x" fails.
        int marker = str.charAt(start) | 0x20;
        if (marker != (hex ? 'p' : 'e')) {
            return !hex && (marker == 'f' || marker == 'd') && pos > end;
        }
        if (pos > end) {
            return false;
        }
        // A sign after the exponent letter must be followed by more characters, so "1e+" fails.
        if (str.charAt(pos) == '+' || str.charAt(pos) == '-') {
            pos = start + 2;
            if (pos > end) {
                return false;
            }
        }
        for (; pos <= end && ((str.charAt(pos) - '0') & 0xffff) < 10; pos++) {
        }
        if (pos > end) {
            return true;
        }
        // After the exponent digits, the string may end or have exactly one f or d suffix;
        // anything else fails.
        if (pos == end) {
            int suffix = str.charAt(pos) | 0x20;
            return suffix == 'f' || suffix == 'd';
        }
        return false;
    }

    public static final Double parseDoubleOrNull(String str) {
        // Null input throws NullPointerException here rather than returning null.
        str.getClass();
        try {
            if (isParsableDouble(str)) {
                return Double.parseDouble(str);
            }
        } catch (NumberFormatException e) {
        }
        return null;
    }
}
