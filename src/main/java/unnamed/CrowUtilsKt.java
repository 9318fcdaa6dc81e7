package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.melnovio.crow.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import de.westnordost.countryboundaries.CountryBoundaries;

public final class CrowUtilsKt {
    /** The Roboto faces, loaded from resources on first use; bold and regular each go by two names. */
    public static Typeface robotoBold;
    public static Typeface robotoRegular;
    public static Typeface boldTypeface;
    public static Typeface regularTypeface;

    public static Typeface loadBoldTypeface(Context context) {
        if (boldTypeface == null) {
            boldTypeface = context.getResources().getFont(R.font.roboto_bold);
        }
        return boldTypeface;
    }

    public static void checkNotNull(Object value) {
        if (value == null) throw new NullPointerException();
    }

    public static void checkNotNullParameter(Object value) {
        checkNotNull(value);
    }

    /** True for white space, Unicode spaces included. */
    public static boolean isSpace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /** value rounded to the nearest int, ties upward, held to the int range. */
    public static int roundToInt(double value) {
        if (Double.isNaN(value)) throw new IllegalArgumentException("Cannot round NaN value.");
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Math.round(value)));
    }

    /** All that is left in reader. */
    public static String readAll(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[8192];
        for (int n; (n = reader.read(buffer)) >= 0; ) {
            sb.append(buffer, 0, n);
        }
        return sb.toString();
    }

    /** Set when the backend last refused this phone's signed request (its clock is likely wrong). */
    public static volatile boolean keyRefused;

    /** What a backend refusal says of this phone's account and key. */
    public static KeyStatus classifyError(Throwable thrown) {
        if (thrown instanceof CodedException) {
            CodedException coded = (CodedException) thrown;
            if (coded.code == 404 && "unknown account".equals(coded.getMessage())) return KeyStatus.UNKNOWN_ACCOUNT;
            if (coded.code == 401 && "key refused".equals(coded.getMessage())) return KeyStatus.KEY_REFUSED;
            if (coded.code == 401 && "no key".equals(coded.getMessage())) return KeyStatus.NO_KEY;
        }
        return KeyStatus.NONE;
    }

    /**
     * Saves the destination the compass points to (crow_settings dest_label, dest_lat, dest_lon,
     * dest_set_ms). With history it also heads the recent list: newest first, one per label, 8 kept.
     */
    public static void saveDestination(Context context, Coordinates c, boolean history) {
        SharedPreferences.Editor editor = context.getSharedPreferences("crow_settings", 0).edit()
                .putString("dest_label", c.label).putFloat("dest_lat", (float) c.latitude)
                .putFloat("dest_lon", (float) c.longitude).putLong("dest_set_ms", System.currentTimeMillis());
        if (history) {
            List items = loadDestHistory(context);
            items.add(0, new LocationItem(c.label, c.latitude, c.longitude));
            JSONArray list = new JSONArray();
            for (Object item : items) {
                LocationItem place = (LocationItem) item;
                if (list.length() < 8 && (list.length() == 0 || !place.label.equals(c.label))) {
                    list.put(new JSONArray().put(place.label).put((Object) place.latitude).put((Object) place.longitude));
                }
            }
            editor.putString("dest_history", list.toString());
        }
        editor.apply();
    }

    /** The recent destinations, newest first. */
    public static List loadDestHistory(Context context) {
        ArrayList items = new ArrayList<>();
        try {
            JSONArray list = new JSONArray(context.getSharedPreferences("crow_settings", 0).getString("dest_history", "[]"));
            for (int i = 0; i < list.length(); i++) {
                JSONArray e = list.getJSONArray(i);
                items.add(new LocationItem(e.getString(0), e.getDouble(1), e.getDouble(2)));
            }
        } catch (JSONException e) {
        }
        return items;
    }

    /** The reader's lines, read as they are iterated. */
    public static Iterable<String> wrapReader(BufferedReader reader) {
        return () -> reader.lines().iterator();
    }

    /** Reads country-border data (the countryboundaries library's format). */
    public static CountryBoundaries deserialize(DataSource source) throws IOException {
        return CountryBoundaries.load(source);
    }
}
