package unnamed;

import android.app.Activity;
import android.os.SystemClock;

/** The superclass of every screen of the app. */
public abstract class BaseActivity extends Activity {
    /** Uptime of the last touch or key on any screen; ActivityFinisher reads it. */
    public static volatile long lastInteractionMs;

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        lastInteractionMs = SystemClock.uptimeMillis();
    }
}
