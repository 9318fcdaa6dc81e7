package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for Play services' handler on a given looper. */
public final class LooperHandler extends Handler {
    public LooperHandler(Looper looper) {
        super(looper);
    }
}
