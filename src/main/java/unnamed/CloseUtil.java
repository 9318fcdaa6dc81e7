package unnamed;

import java.io.Closeable;

/** Closing after a failure, under the name some callers use; Strings holds the work. */
public final class CloseUtil {
    public static void closeFinally(Closeable c, Throwable cause) {
        Strings.closeFinally(c, cause);
    }
}
