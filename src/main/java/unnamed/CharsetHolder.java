/*
 * Resolves charsets once, at class load: the platform default, UTF-8, and Shift_JIS when the
 * runtime supports it.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

public abstract class CharsetHolder {

    public static final Charset defaultCharset = Charset.defaultCharset();

    public static final Charset charset = java.nio.charset.StandardCharsets.UTF_8;

    /**
     * Null when the SJIS lookup throws UnsupportedCharsetException, so any reader must check it
     * before use.
     */
    public static final Charset shiftJis;

    // Probes optional charsets; only the Shift_JIS lookup is kept
    static {
        Charset eucJp = null;
        Charset charset = null;
        try {
            charset = Charset.forName("SJIS");
        } catch (UnsupportedCharsetException unused) {
        }
        shiftJis = charset;
        // The GB2312 and EUC_JP lookups and the closing comparison keep no result; an unsupported
        // name is caught and ignored.
        try {
            Charset.forName("GB2312");
        } catch (UnsupportedCharsetException unused2) {
        }
        try {
            eucJp = Charset.forName("EUC_JP");
        } catch (UnsupportedCharsetException unused3) {
        }
        Charset charset2 = shiftJis;
        if ((charset2 == null || !charset2.equals(defaultCharset)) && eucJp != null) {
            eucJp.equals(defaultCharset);
        }
    }
}
