package unnamed;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

public final class CommonHelpers {
    private CommonHelpers() {
    }

    /** Without a fresh location fix: driving while the phone is in car mode (car dock, Android Auto). */
    public static boolean isDrivingFallback(Context context) {
        UiModeManager manager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return manager != null && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
    }
}
