package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Play services' update watch: when the Play services package is added it runs its
 * callback once and unregisters itself from context.
 */
public final class GmsPackageReceiver extends BroadcastReceiver {
    public final Runnable callback;
    public Context context;

    public GmsPackageReceiver(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context received, Intent intent) {
        Uri data = intent.getData();
        if (data == null || !"com.google.android.gms".equals(data.getSchemeSpecificPart())) {
            return;
        }
        callback.run();
        synchronized (this) {
            if (context != null) {
                context.unregisterReceiver(this);
            }
            context = null;
        }
    }
}
