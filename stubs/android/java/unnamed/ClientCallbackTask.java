package unnamed;

import android.os.Bundle;

/**
 * Stand-in for Play services' callback from a service bind: the status code and resolution it came
 * with, and what the client does on failure or success.
 */
public abstract class ClientCallbackTask {
    public final int statusCode;
    public final Bundle resolution;

    public ClientCallbackTask(com.google.android.gms.common.internal.a client, int statusCode, Bundle resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public abstract void reportStatus(Result status);

    public abstract boolean finishSuccessfully();
}
