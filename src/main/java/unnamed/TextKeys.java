package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Tells which part of an offer card a text is. The reading rules come from the backend and are kept
 * in crow_reader: per app, one regex per key ("fare", "rating", "pickup", "trip", "stops", "holiday"),
 * where {cur} stands for the currency symbol; and a dictionary of words ("Accept" = "button",
 * "Comfort" = "types"). A text that nothing names (an address, a label) has no key.
 */
public final class TextKeys {
    public static volatile String app;
    public static volatile Map<String, Pattern> patterns = Collections.emptyMap();
    public static volatile Map<String, String> words = Collections.emptyMap();

    private TextKeys() {
    }

    /** Puts the stored rules of app in use; false when the backend gave none for it yet. */
    public static boolean use(Context context, String pkg) {
        SharedPreferences prefs = context.getSharedPreferences("crow_reader", 0);
        String rules = prefs.getString("rules_" + pkg, null);
        if (rules == null) {
            return false;
        }
        try {
            String currency = Pattern.quote(prefs.getString("currency", "£"));
            JSONObject json = new JSONObject(rules);
            Map<String, Pattern> compiled = new LinkedHashMap<>();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                compiled.put(key, Pattern.compile(json.getString(key).replace("{cur}", currency)));
            }
            JSONObject dictionary = new JSONObject(prefs.getString("words", "{}"));
            Map<String, String> known = new LinkedHashMap<>();
            for (Iterator<String> it = dictionary.keys(); it.hasNext(); ) {
                String word = it.next();
                known.put(word.toLowerCase(), dictionary.getString(word));
            }
            patterns = compiled;
            words = known;
            app = pkg;
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static String keyOf(String text) {
        String t = text.trim();
        for (Map.Entry<String, Pattern> rule : patterns.entrySet()) {
            if (rule.getValue().matcher(t).matches()) {
                return rule.getKey();
            }
        }
        String key = words.get(t.toLowerCase());
        if (key != null) {
            return key;
        }
        // "Comfort + Pet": every part a ride type
        String[] parts = t.split("[+,]");
        for (String part : parts) {
            if (!"types".equals(words.get(part.trim().toLowerCase()))) {
                return null;
            }
        }
        return parts.length > 1 ? "types" : null;
    }
}
