package unnamed;

import java.util.Set;

/** Stand-in for Play services' connected API client, with the calls the manager makes on it. */
public interface ConnectionClient extends ApiClient {
    boolean requiresSignIn();

    void getRemoteService(AccountAccessor accessor, Set scopes);

    Set getScopes();

    void disconnect(String reason);

    void disconnect();
}
