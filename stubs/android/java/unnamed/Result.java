package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;

/**
 * Stand-in for Play services' connection result: a status code (0 is success) and the
 * PendingIntent that can resolve a failure, if any.
 */
public final class Result extends ParcelableBase {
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
    public void writeToParcel(Parcel out, int flags) {
        int header = CrowUtils.beginParcelHeader(out, 20293);
        CrowUtils.writeShortHeader(out, 2, 4);
        out.writeInt(statusCode);
        CrowUtils.writeParcelablePart(out, 3, resolution, flags);
        CrowUtils.finishParcelHeader(out, header);
    }

    @Override
    public String toString() {
        return "Result{statusCode=" + statusCode + ", resolution=" + resolution + '}';
    }
}
