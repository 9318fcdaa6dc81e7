package unnamed;

import android.os.Build;

/** The platform's SDK level. */
public final class PlatformVersion {
    public static final Integer value = Build.VERSION.SDK_INT;
}
