/*
 * Writes a parcel of numbered fields inside a header: field 1 carries code as an int, fields 2 and
 * 3 carry name and tag. The header opened first must be finished last.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SettingsState extends ParcelableBase {
    public int code;
    public String name;
    public String tag;
    public static final Parcelable.Creator<SettingsState> CREATOR = new ParcelCreator(17);

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int beginParcelHeader = CrowUtils.beginParcelHeader(parcel, 20293);
        CrowUtils.writeShortHeader(parcel, 1, 4);
        parcel.writeInt(this.code);
        CrowUtils.writeStringPart(parcel, 2, this.name);
        CrowUtils.writeStringPart(parcel, 3, this.tag);
        CrowUtils.finishParcelHeader(parcel, beginParcelHeader);
    }
}
