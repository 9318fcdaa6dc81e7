/*
 * Small string helpers: locale-neutral formatting, timestamps with a zone offset, relabelling of
 * two display strings, and lowercase hex encoding.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public abstract class FormatUtil {
    public static final char[] hexDigits = "0123456789abcdef".toCharArray();

    public static String format2(String format, Object... args) {
        Locale locale = Locale.ROOT;
        Object[] a = Arrays.copyOf(args, args.length);
        // Locale.ROOT keeps digits and separators independent of the device locale.
        return String.format(locale, format, Arrays.copyOf(a, a.length));
    }

    public static String formatTimestamp(long millis) {
        // Uses the default time zone; XXX prints the offset as +hh:mm, or Z when it is zero. A new
        // formatter is made on every call because SimpleDateFormat is not thread-safe.
        String format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.UK).format(new Date(millis));
        format.getClass();
        return format;
    }

    public static String displayLabel(String label) {
        label.getClass();
        // Switching on the hash and then confirming with equals maps only "Confirm" and "Match" to
        // new labels; any other string, including one with a colliding hash, is returned
        // unchanged.
        switch (label.hashCode()) {
            case -1679196512:
                return "Confirm".equals(label) ? "Exclusive" : label;
            case 0:
                return "".equals(label) ? "" : label;
            case 74115493:
                return "Match".equals(label) ? "Trip Radar" : label;
            default:
                return label;
        }
    }

    public static String toHex(byte[] byteArray) {
        char[] chars = new char[(byteArray.length * 2)];
        for (int i = 0; i < byteArray.length; i++) {
            // Each byte yields two characters, high nibble first, so 0xAF gives "af" and the
            // output is always twice the input length.
            int v = (byteArray[i] & 255) >>> 4;
            char[] cArr = hexDigits;
            chars[i * 2] = cArr[v];
            chars[(i * 2) + 1] = cArr[byteArray[i] & 15];
        }
        return new String(chars);
    }
}
