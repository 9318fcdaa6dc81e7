package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play services' parcel creators, merged into one and picked by kind: 2 byte
 * payloads, 3 transfer records, 5 account records, 11 settings snapshots, 15 parcel info, 18
 * parcel details, 21 share records. Only arrays are made here: nothing in the app reads these
 * from a parcel.
 */
public final class CreatorFactory implements Parcelable.Creator {
    public final int kind;

    public CreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        throw new UnsupportedOperationException("no reader for parcel kind " + kind);
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 2:
                return new BytesPayload[size];
            case 3:
                return new TransferRecord[size];
            case 5:
                return new AccountRecord[size];
            case 11:
                return new SettingsSnapshot[size];
            case 15:
                return new ParcelInfo[size];
            case 18:
                return new ParcelDetails[size];
            default:
                return new ShareRecord[size];
        }
    }
}
