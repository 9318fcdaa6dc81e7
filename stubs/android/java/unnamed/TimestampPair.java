package unnamed;

import android.os.Parcel;

/** Stand-in for Play services' time interval: a start and an end in milliseconds. */
public final class TimestampPair extends ParcelableBase {
    public final long start;
    public final long end;

    public TimestampPair(long start, long end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int header = CrowUtils.beginParcelHeader(out, 20293);
        CrowUtils.writeShortHeader(out, 2, 8);
        out.writeLong(start);
        CrowUtils.writeShortHeader(out, 3, 8);
        out.writeLong(end);
        CrowUtils.finishParcelHeader(out, header);
    }
}
