/*
 * Chooses a flag value by Android API level: 33554432 from API 31 upward, 0 below it.
 */
package unnamed;

import android.os.Build;

public abstract class PendingIntentFlags {

    public static final int pendingFlags = (Build.VERSION.SDK_INT >= 31 ? 33554432 : 0);
}
