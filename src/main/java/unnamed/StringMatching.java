/*
 * A case-sensitive prefix check that passes straight to String.startsWith.
 */
package unnamed;

/** Prefix tests. */
public final class StringMatching {
    public static boolean startsWith(String text, String prefix) {
        return text.startsWith(prefix);
    }
}
