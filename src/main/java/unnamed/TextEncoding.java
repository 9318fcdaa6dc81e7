package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charset of the app's text files. */
public final class TextEncoding {
    public static final Charset CHARSET = StandardCharsets.UTF_8;
}
