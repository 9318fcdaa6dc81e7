/*
 * Holds one theme's colours as plain ints, with an id and a display name, all final and stored as
 * given.
 */
package unnamed;

/** One colour theme of the app's screens. */
public final class Palette {
    public final String id;
    public final String name;
    /**
     * Each colour is one int; nothing here checks or converts it.
     */
    public final int accent;
    public final int titleColor;
    public final int cardFill;
    public final int cardStroke;
    public final int borderColor;

    public Palette(String id, String name, int accent, int titleColor, int cardFill, int cardStroke, int borderColor) {
        this.id = id;
        this.name = name;
        this.accent = accent;
        this.titleColor = titleColor;
        this.cardFill = cardFill;
        this.cardStroke = cardStroke;
        this.borderColor = borderColor;
    }
}
