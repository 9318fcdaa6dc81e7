package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of an activity result: request code, result code and optional intent data.
 */
public final class IntentResultParcel extends ParcelableBase {
    public static final Parcelable.Creator<IntentResultParcel> CREATOR = new ParcelCreator(2);
    public final Intent data;
    public final int requestCode;
    public final int resultCode;

    public IntentResultParcel(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Fields use ids 1 to 3 with 4-byte headers for the ints. Changing an id or a size changes
        // the parcel layout.
        int header = CrowUtils.beginParcelHeader(dest, 20293);
        CrowUtils.writeShortHeader(dest, 1, 4);
        dest.writeInt(this.requestCode);
        CrowUtils.writeShortHeader(dest, 2, 4);
        dest.writeInt(this.resultCode);
        CrowUtils.writeParcelablePart(dest, 3, this.data, flags);
        CrowUtils.finishParcelHeader(dest, header);
    }
}
