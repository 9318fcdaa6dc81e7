package unnamed;

/** Joins a key prefix and a number. */
public final class StringConcat {
    public static String concatInt(String text, int number) {
        return StringUtils.join(text, number);
    }
}
