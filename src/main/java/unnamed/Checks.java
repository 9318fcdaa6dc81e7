package unnamed;

import java.io.Closeable;

/** Checks shared by the app. */
public final class Checks {
    /** Set by CrowApp at start. */
    public static boolean sdk33OrNewer;

    public static boolean areEqual(Object a, Object b) {
        return Strings.areEqual(a, b);
    }

    public static void throwUninitialized(String name) {
        Strings.throwUninitialized(name);
    }

    public static void closeFinally(Closeable c, Throwable cause) {
        Strings.closeFinally(c, cause);
    }
}
