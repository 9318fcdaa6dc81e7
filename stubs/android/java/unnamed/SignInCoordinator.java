package unnamed;

import java.util.Set;

/** Stand-in for a Play services internal: a sign-in on behalf of one connection. */
public final class SignInCoordinator {
    public final ConnectionRecord record;
    public final ConnectionClient signInClient;
    public final Set scopes;

    public SignInCoordinator(ConnectionRecord record, ConnectionClient signInClient, Set scopes) {
        this.record = record;
        this.signInClient = signInClient;
        this.scopes = scopes;
    }
}
