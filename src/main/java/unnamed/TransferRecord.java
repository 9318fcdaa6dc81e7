package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Mutable parcelable record whose fields are set after construction.
 */
public final class TransferRecord extends ParcelableBase {
    public static final Parcelable.Creator<TransferRecord> CREATOR = new CreatorFactory(3);
    public int id;
    public String title;
    public double rate;
    public String note;
    public long timestamp;
    public int level;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Ids start at 2, and nothing is written under 1. Doubles and longs get 8-byte headers,
        // ints 4. Strings carry their own headers through writeStringPart.
        int header = CrowUtils.beginParcelHeader(parcel, 20293);
        int id = this.id;
        CrowUtils.writeShortHeader(parcel, 2, 4);
        parcel.writeInt(id);
        CrowUtils.writeStringPart(parcel, 3, this.title);
        double rate = this.rate;
        CrowUtils.writeShortHeader(parcel, 4, 8);
        parcel.writeDouble(rate);
        CrowUtils.writeStringPart(parcel, 5, this.note);
        long timestamp = this.timestamp;
        CrowUtils.writeShortHeader(parcel, 6, 8);
        parcel.writeLong(timestamp);
        int level = this.level;
        CrowUtils.writeShortHeader(parcel, 7, 4);
        parcel.writeInt(level);
        CrowUtils.finishParcelHeader(parcel, header);
    }
}
