/*
 * Parcelable that pairs an int result code with a Bundle. writeToParcel writes the code as field 2
 * and the bundle as field 3 between the header begin and finish calls, and CREATOR rebuilds
 * instances.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class BundleParcelable extends ParcelableBase {

    public static final Parcelable.Creator<BundleParcelable> CREATOR = new ParcelCreator(13);
    public final Bundle extras;
    public final int resultCode;

    public BundleParcelable(int resultCode, Bundle extras) {
        new Bundle();
        this.resultCode = resultCode;
        this.extras = extras;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        // finishParcelHeader needs the start position returned here.
        int startPos = CrowUtils.beginParcelHeader(dest, 20293);
        CrowUtils.writeShortHeader(dest, 2, 4);
        dest.writeInt(this.resultCode);
        CrowUtils.writeBundlePart(dest, 3, this.extras);
        CrowUtils.finishParcelHeader(dest, startPos);
    }
}
