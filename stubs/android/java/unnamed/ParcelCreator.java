package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play services' parcel creators, merged into one and picked by kind: 2 activity
 * results, 5 sign-in responses, 8 account responses, 12 status responses, 13 bundles, 15 version
 * info, 17 settings state, 18 saved state. Only arrays are made here: nothing in the app reads
 * these from a parcel.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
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
                return new IntentResultParcel[size];
            case 5:
                return new PayloadWrapper[size];
            case 8:
                return new AccountInfoResponse[size];
            case 12:
                return new StatusResponse[size];
            case 13:
                return new BundleParcelable[size];
            case 15:
                return new VersionInfo[size];
            case 17:
                return new SettingsState[size];
            default:
                return new SavedState[size];
        }
    }
}
