/*
 * Parses decimal strings into a boxed Integer or Long and returns null instead of throwing for an
 * empty string, a lone sign, any non-digit or a value out of range. Both methods use the same
 * scheme: an optional leading '+' or '-', then digits accumulated as a negative total with two
 * overflow checks per digit. The total is negated at the end unless the sign was '-'. The input
 * must be non-null, because length() is called on it first.
 */
package unnamed;

public abstract class IntParser extends DoubleParsing {
    // Parses a base-10 int; returns null instead of throwing on bad input or overflow.
    public static Integer parseInt(String s) {
        CharChecks.checkRadix(10);
        int length = s.length();
        if (length != 0) {
            int result = 0;
            char first = s.charAt(0);
            // Only a first character below '0' is treated as a sign. Letters and other higher
            // characters reach Character.digit, which rejects them.
            int firstCompare = Comparisons.compare(first, 48);
            // A positive result may reach -limit, which is Integer.MAX_VALUE; a '-' widens the
            // limit to Integer.MIN_VALUE.
            int limit = -2147483647;
            int index;
            boolean negative;
            if (firstCompare < 0) {
                index = 1;
                if (length == 1) {
                    return null;
                }
                if (first != '+') {
                    if (first != '-') {
                        return null;
                    }
                    limit = Integer.MIN_VALUE;
                    negative = true;
                } else {
                    negative = false;
                }
            } else {
                negative = false;
                index = 0;
            }
            // Digits are accumulated as a negative number so Integer.MIN_VALUE fits.
            int limitBeforeMultiply = -59652323;
            for (; index < length; index++) {
                int digit = Character.digit((int) s.charAt(index), 10);
                if (digit < 0) {
                    return null;
                }
                // The first time result drops below the starting bound, the bound is replaced by
                // limit / 10. A result still below that would overflow when multiplied, and any
                // crossing after the swap is rejected too.
                if (result < limitBeforeMultiply) {
                    if (limitBeforeMultiply != -59652323) {
                        return null;
                    }
                    limitBeforeMultiply = limit / 10;
                    if (result < limitBeforeMultiply) {
                        return null;
                    }
                }
                int scaled = result * 10;
                // The subtraction must not take result below limit. For example, "2147483648"
                // reaches scaled = -2147483640, which is below -2147483647 + 8, so it returns
                // null.
                if (scaled < limit + digit) {
                    return null;
                }
                result = scaled - digit;
            }
            if (negative) {
                // The total is already negative, so a '-' input returns it as is. Otherwise it is
                // negated, which cannot overflow because limit kept it at or above
                // -Integer.MAX_VALUE.
                return result;
            }
            return -result;
        }
        return null;
    }

    // Parses a base-10 long; returns null instead of throwing on bad input or overflow.
    public static Long parseLong(String s) {
        CharChecks.checkRadix(10);
        int length = s.length();
        if (length != 0) {
            int index = 0;
            char first = s.charAt(0);
            int firstCompare = Comparisons.compare(first, 48);
            long limit = -9223372036854775807L;
            boolean negative;
            // Here negative starts as true and only '+' clears it; index moves past either sign.
            if (firstCompare < 0) {
                negative = true;
                if (length == 1) {
                    return null;
                }
                if (first != '+') {
                    if (first != '-') {
                        return null;
                    }
                    limit = Long.MIN_VALUE;
                    index = 1;
                } else {
                    negative = false;
                    index = 1;
                }
            } else {
                negative = false;
            }
            // Digits are accumulated as a negative number so Long.MIN_VALUE fits.
            long result = 0L;
            long limitBeforeMultiply = -256204778801521550L;
            for (; index < length; index++) {
                int digit = Character.digit((int) s.charAt(index), 10);
                if (digit < 0) {
                    return null;
                }
                if (result < limitBeforeMultiply) {
                    if (limitBeforeMultiply != -256204778801521550L) {
                        return null;
                    }
                    limitBeforeMultiply = limit / 10L;
                    if (result < limitBeforeMultiply) {
                        return null;
                    }
                }
                long scaled = result * 10L;
                long digitValue = digit;
                // Same overflow rule as parseInt, in long arithmetic. For example,
                // "-9223372036854775808" gives scaled equal to Long.MIN_VALUE + 8, passes this
                // check, and ends exactly at Long.MIN_VALUE.
                if (scaled < limit + digitValue) {
                    return null;
                }
                result = scaled - digitValue;
            }
            if (negative) {
                return result;
            }
            return -result;
        }
        return null;
    }
}
