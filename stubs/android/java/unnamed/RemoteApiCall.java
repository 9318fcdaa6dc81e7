package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play services' remote API call: what the manager asks of a call it runs for a
 * client (method key kind), and the status a failed remote call gives.
 */
public abstract class RemoteApiCall {
    public final int kind;

    public RemoteApiCall(int kind) {
        this.kind = kind;
    }

    public abstract boolean accepts(RequestHolder client);

    public abstract NamedVersion[] getFeatures(RequestHolder client);

    public abstract void onResult(Status status);

    public abstract void doExecute(RequestHolder client) throws DeadObjectException;

    public abstract void onFailure(Exception exception);

    public abstract void notifyListener(TaggedHolder holder, boolean flag);

    /** Status 8, an internal error. */
    public static Status statusFromRemoteException(RemoteException e) {
        return new Status(8, null);
    }
}
