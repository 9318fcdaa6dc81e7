package unnamed;

import java.util.Set;

/**
 * Stand-in for a Play services internal: one client's connection in the API manager, waiting for
 * the connection and the sign-in to meet.
 */
public final class ConnectionRecord {
    public final ConnectionClient client;
    public final RequestTracker manager;
    public final Object apiKey;
    public boolean ready;
    public AccountAccessor accountAccessor;
    public Set scopes;

    public ConnectionRecord(RequestTracker manager, ConnectionClient client, Object apiKey) {
        this.manager = manager;
        this.client = client;
        this.apiKey = apiKey;
    }

    /** The failure goes to the client's request holder, if it still has one. */
    public final void onFailure(Result result) {
        RequestHolder holder = (RequestHolder) manager.entries.get(apiKey);
        if (holder != null) {
            holder.onConnectionFailed(result, null);
        }
    }
}
