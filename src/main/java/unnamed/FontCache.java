package unnamed;

import android.graphics.Typeface;

/** The app's fonts, loaded from resources on first use and kept for every later view. */
public class FontCache {
    public static Typeface robotoBold;
    public static Typeface regular;
}
