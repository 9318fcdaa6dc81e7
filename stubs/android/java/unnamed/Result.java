package unnamed;

import android.app.PendingIntent;

/**
 * Stand-in for Play services' connection result: a status code (0 is success) and the
 * PendingIntent that can resolve a failure, if any.
 */
public final class Result {
    public static final Result SUCCESS = new Result(0);

    public final int statusCode;
    public final PendingIntent resolution;

    public Result(int statusCode) {
        this(statusCode, null);
    }

    public Result(int statusCode, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    @Override
    public String toString() {
        return "Result{statusCode=" + statusCode + ", resolution=" + resolution + '}';
    }
}
