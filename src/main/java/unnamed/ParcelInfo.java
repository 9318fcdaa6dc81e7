/*
 * Mutable parcelable with a title, body and level. It is written as three numbered fields inside a
 * CrowUtils header, and CREATOR is built by the shared CreatorFactory.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelInfo extends ParcelableBase {
    public static final Parcelable.Creator<ParcelInfo> CREATOR = new CreatorFactory(15);
    public String title;
    public String body;
    public int level;

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPos = CrowUtils.beginParcelHeader(parcel, 20293);
        CrowUtils.writeStringPart(parcel, 2, this.title);
        CrowUtils.writeStringPart(parcel, 3, this.body);
        int level = this.level;
        // Any level other than 1, 2 or 3 is written as 0, so 7 or -1 both become 0. The field
        // itself is left unchanged.
        if (level != 1 && level != 2 && level != 3) {
            level = 0;
        }
        CrowUtils.writeShortHeader(parcel, 4, 4);
        parcel.writeInt(level);
        CrowUtils.finishParcelHeader(parcel, headerPos);
    }
}
