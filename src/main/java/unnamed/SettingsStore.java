/*
 * Reads and writes app settings in the private "crow_settings" SharedPreferences file, clamping
 * numbers into fixed ranges when reading, and positions also when saving. loadPnSettings gathers
 * many keys into one FeatureFlags, deriving several flags from a single mode value. saveBoolean
 * and saveInt pass each change to DelayedTaskScheduler after applying it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public abstract class SettingsStore {
    public static final List orientations = Arrays2.listOf(new String[]{"Vertical", "Horizontal"});
    /**
     * List order differs from code order: code 4 is listed before code 3.
     */
    public static final List soundModes = Arrays2.listOf(new NameValuePair[]{new NameValuePair(0, "Sound and Visual"), new NameValuePair(1, "Sound only"), new NameValuePair(2, "Visual only"), new NameValuePair(4, "Speak and Visual"), new NameValuePair(3, "All off")});

    public static final float getCompassFx(Context context) {
        return MathUtil.clamp(context.getSharedPreferences("crow_settings", 0).getFloat("compass_fx", 0.60415244f), 0.0f, 1.0f);
    }

    public static final float getCompassFy(Context context) {
        return MathUtil.clamp(context.getSharedPreferences("crow_settings", 0).getFloat("compass_fy", 0.0f), 0.0f, 1.0f);
    }

    public static final List getSoundModes() {
        return soundModes;
    }

    public static final float getVoiceRate(Context context) {
        // Stored as tenths and clamped to 5–30, so the rate is 0.5–3.0; the default 14 gives 1.4.
        return MathUtil.clampInt(context.getSharedPreferences("crow_settings", 0).getInt("pn_voice_rate", 14), 5, 30) / 10.0f;
    }

    public static final float getVoiceVolume(Context context) {
        // Stored as hundredths and clamped to 10–250, so the volume is 0.1–2.5; the default 193
        // gives 1.93.
        return MathUtil.clampInt(context.getSharedPreferences("crow_settings", 0).getInt("pn_voice_vol", 193), 10, 250) / 100.0f;
    }

    public static final FeatureFlags loadPnSettings(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("crow_settings", 0);
        // Any stored layout other than 1 reads as 0.
        int layout = sharedPreferences.getInt("pn_layout", 0) == 1 ? 1 : 0;
        int mode = sharedPreferences.getInt("pn_mode", 4);
        // A mode outside 0–4 falls back to the default 4.
        if (mode < 0 || mode >= 5) {
            mode = 4;
        }
        boolean compass = sharedPreferences.getBoolean("pn_compass", true);
        // Three flags depend only on the mode: the first is true for modes 0, 2 and 4, the second
        // for modes 0 and 1, and the one after the sounds flag only for mode 4. Opacity and font
        // size are passed unclamped, and the border is clamped to 10–30.
        return new FeatureFlags(mode, mode == 0 || mode == 2 || mode == 4, mode == 0 || mode == 1, layout, MathUtil.clamp(sharedPreferences.getFloat("pn_fx", 0.0f), 0.0f, 1.0f), MathUtil.clamp(sharedPreferences.getFloat("pn_fy", 0.0f), 0.0f, 1.0f), sharedPreferences.getInt("pn_opacity", 100), sharedPreferences.getInt("pn_font", 23), MathUtil.clampInt(sharedPreferences.getInt("pn_border", 17), 10, 30), sharedPreferences.getBoolean("pn_badge", true), sharedPreferences.getBoolean("pn_rating", false), sharedPreferences.getBoolean("pn_dist", false), sharedPreferences.getBoolean("pn_mile", false), sharedPreferences.getBoolean("pn_hour", true), sharedPreferences.getBoolean("pn_split", true), sharedPreferences.getBoolean("pn_price", true), sharedPreferences.getBoolean("pn_sounds", true), mode == 4, sharedPreferences.getBoolean("pn_pickup", false), compass);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * the scheduler is called before the write is known to be on disk.
     */
    public static final void saveBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences("crow_settings", 0).edit().putBoolean(key, value).apply();
        DelayedTaskScheduler.scheduleDelayed(context, key, value);
    }

    public static final void saveCompassPosition(Context context, float fx, float fy) {
        // Both fractions are clamped before saving as well as when read back.
        context.getSharedPreferences("crow_settings", 0).edit().putFloat("compass_fx", MathUtil.clamp(fx, 0.0f, 1.0f)).putFloat("compass_fy", MathUtil.clamp(fy, 0.0f, 1.0f)).apply();
    }

    public static final void saveInt(int value, Context context, String key) {
        context.getSharedPreferences("crow_settings", 0).edit().putInt(key, value).apply();
        DelayedTaskScheduler.scheduleDelayed(context, key, value);
    }

    /** Returns the stored TTS locale, "en-GB" when unset, or null when explicitly cleared. */
    public static final String getTtsLocale(Context context) {
        String string = context.getSharedPreferences("crow_settings", 0).getString("tts_locale", null);
        if (string == null) {
            return "en-GB";
        }
        if (string.length() == 0) {
            return null;
        }
        return string;
    }
}
