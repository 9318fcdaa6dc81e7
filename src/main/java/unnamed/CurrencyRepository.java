package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/** The device info a problem report carries. */
public final class CurrencyRepository {
    private CurrencyRepository() {
    }

    /** The phone, its Android and language, whether the reader is on and its tuner state (with the app version). */
    public static String buildDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT
                + "), " + Locale.getDefault().toLanguageTag() + ", reader " + (AccessibilityUtils.isAccessibilityEnabled(context) ? "on" : "off")
                + ", " + AccessibilityUtils.tuner.describeTuner(context);
    }
}
