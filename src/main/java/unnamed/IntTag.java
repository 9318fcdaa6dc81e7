package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;

/** Lazy values: 1 the main-thread Handler, 2 and 3 the ISO 639-2 language and ISO 3166 alpha-3 country codes mapped to their two-letter forms. */
public final class IntTag implements Supplier {
    public final int kind;

    public IntTag(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        if (kind == 1) return new Handler(Looper.getMainLooper());
        HashMap<String, String> aliases = new HashMap<>();
        String[] codes = kind == 2 ? Locale.getISOLanguages() : Locale.getISOCountries();
        for (String code : codes) {
            try {
                Locale locale = kind == 2 ? new Locale(code) : new Locale("", code);
                aliases.put(kind == 2 ? locale.getISO3Language() : locale.getISO3Country(), code);
            } catch (Throwable ignored) {
                // No three-letter form for this code
            }
        }
        return aliases;
    }
}
