package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for Play services' client supervisor: the service bindings by key, the handler that
 * times out binds (message 1) and drops unused bindings (message 0), and the bind helpers.
 */
public final class ServiceManager {
    public final HashMap connections = new HashMap();
    public final Object lock = connections;
    public final Context context;
    public final Handler handler;
    public final AccessibilityUtils utils = new AccessibilityUtils();
    public final long timeoutMs = 5000L;

    public ServiceManager(Context context, Looper looper) {
        this.context = context.getApplicationContext();
        this.handler = new Handler(looper, new ServiceConnectionHandler(this));
    }
}
