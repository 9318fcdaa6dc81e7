package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Play services internal: one client's requests in the API manager, its listener
 * holders, how often it was tried, and the failure that stopped it.
 */
public final class RequestHolder {
    public final ApiClient request;
    public final Map listenerHolders = new HashMap();
    public int attemptCount;
    public Result failure;

    public RequestHolder(ApiClient request) {
        this.request = request;
    }

    public final void onConnectionFailed(Result result, Exception cause) {
        failure = result;
    }
}
