package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One byte array under id 2; nothing is written under id 1. The array is kept by reference.
 */
public final class BytesPayload extends ParcelableBase {
    public static final Parcelable.Creator<BytesPayload> CREATOR = new CreatorFactory(2);
    public final byte[] data;

    public BytesPayload(byte[] data) {
        this.data = data;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = CrowUtils.beginParcelHeader(parcel, 20293);
        CrowUtils.writeByteArrayPart(parcel, 2, this.data);
        CrowUtils.finishParcelHeader(parcel, header);
    }
}
