/*
 * Parcelable holding a string and a Bundle, which are written as parts 2 and 3.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class SavedState extends SafeParcelBase {
    public static final Parcelable.Creator<SavedState> CREATOR = new ParcelCreator(18);
    public String crow;
    public Bundle bundle;

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // The header value returned here must be passed to finishParcelHeader after the last part
        // is written.
        int header = CrowUtils.beginParcelHeader(parcel, 20293);
        CrowUtils.writeStringPart(parcel, 2, this.crow);
        CrowUtils.writeBundlePart(parcel, 3, this.bundle);
        CrowUtils.finishParcelHeader(parcel, header);
    }
}
