package unnamed;

import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Play services' API manager: the request holder of each client by its key, and the
 * handler its messages go to (5 a client's failure, 18 a telemetry report).
 */
public final class RequestTracker {
    public final Map entries = new ConcurrentHashMap();
    public final Handler handler;
    public boolean telemetryOff;

    public RequestTracker(Handler handler) {
        this.handler = handler;
    }

    public final boolean isActive() {
        return !telemetryOff;
    }

    public final void handleFailure(Result result, int clientId) {
        handler.sendMessage(handler.obtainMessage(5, clientId, 0, result));
    }
}
