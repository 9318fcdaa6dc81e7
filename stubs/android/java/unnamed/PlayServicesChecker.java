package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for a Play services internal: whether the Play services package is installed. */
public final class PlayServicesChecker {
    private PlayServicesChecker() {
    }

    public static boolean isPlayServicesInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
