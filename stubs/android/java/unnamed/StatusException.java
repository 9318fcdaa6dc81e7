package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play services' API exception: a failure that carries its Status.
 */
public class StatusException extends Exception {
    public final Status status;

    public StatusException(Status status) {
        super(status.a + (status.d != null ? ": " + status.d : ""));
        this.status = status;
    }
}
