package unnamed;

/**
 * MainActivity's companion: the style helpers every screen shares, in the current theme's colours.
 * ActivityRequestCodes, MainActivityCompanion and ThemeColors are other names of it.
 */
public class UiStyles {
    public static int cardColor() {
        return ThemeRegistry.current.cardFill;
    }

    public static int cardStrokeColor() {
        return ThemeRegistry.current.cardStroke;
    }

    /** The colour of titles, the back arrow and other filled marks. */
    public static int getFillColor() {
        return ThemeRegistry.current.titleColor;
    }
}
