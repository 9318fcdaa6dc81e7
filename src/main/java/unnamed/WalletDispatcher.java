package unnamed;

/**
 * A holder picked by kind; kind 2 is the type-to-jump field's text buffer: target holds the text
 * being composed, and nextDistinctChar gives the character a commit adds.
 */
public final class WalletDispatcher {
    public final int kind;
    public Object target;

    public WalletDispatcher(int kind) {
        this.kind = kind;
    }

    /** Kind 0 is Play services' telemetry settings holder: one for the app; target is its RootConfig. */
    public static WalletDispatcher instance;

    public static synchronized WalletDispatcher getInstance() {
        if (instance == null) {
            instance = new WalletDispatcher(0);
        }
        return instance;
    }

    /**
     * The last character of committed text unless it only repeats the composed text, which was sent
     * already; null for nothing new. The buffer starts empty again.
     */
    public final Character nextDistinctChar(CharSequence text) {
        String committed = text == null ? "" : text.toString();
        String composed = (String) target;
        target = "";
        if (committed.isEmpty() || committed.equals(composed)) {
            return null;
        }
        return Character.valueOf(committed.charAt(committed.length() - 1));
    }
}
