package unnamed;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/** The theme tiles Settings offers, and the current theme, saved as ui_theme in crow_settings. */
public final class ThemeRegistry {
    public static final List<Palette> themes = Arrays.asList(
            new Palette("blue", "Blue", 0xFF1E63D6, 0xFF174EA6, 0xFFF3F7FE, 0xFFC9D9F5, 0xFF9DB8E8),
            new Palette("teal", "Teal", 0xFF00838F, 0xFF006064, 0xFFEFF8F9, 0xFFB2E0E4, 0xFF80CBD2),
            new Palette("purple", "Purple", 0xFF6A3FC4, 0xFF4E2A9A, 0xFFF6F2FD, 0xFFD8CCF3, 0xFFB9A5EA),
            new Palette("graphite", "Graphite", 0xFF455A64, 0xFF263238, 0xFFF4F6F7, 0xFFCFD8DC, 0xFFB0BEC5));
    public static volatile Palette current = themes.get(0);

    private ThemeRegistry() {
    }

    /** The theme with this id, or null. */
    public static Palette findTheme(String id) {
        for (Palette p : themes) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** Makes the saved theme current; an unknown or missing id keeps the first. */
    public static void loadTheme(Context context) {
        Palette saved = findTheme(context.getSharedPreferences("crow_settings", 0).getString("ui_theme", themes.get(0).id));
        current = saved != null ? saved : themes.get(0);
    }
}
