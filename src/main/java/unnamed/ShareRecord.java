/*
 * Serialises a share entry into a Parcel as one headed block of numbered fields; CREATOR comes
 * from CreatorFactory kind 21.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ShareRecord extends ParcelableBase {
    public static final Parcelable.Creator<ShareRecord> CREATOR = new CreatorFactory(21);
    public String title;
    public String subtitle;
    public String caption;
    public String url;
    public String iconUrl;
    public String packageName;
    public String appName;
    public String description;
    public String shareText;
    public boolean enabled;
    public String tag;

    /**
     * Fields are written in fixed id order from 2 to 12, and the header opened first is closed
     * only after the last field is written.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginParcelHeader = CrowUtils.beginParcelHeader(parcel, 20293);
        CrowUtils.writeStringPart(parcel, 2, this.title);
        CrowUtils.writeStringPart(parcel, 3, this.subtitle);
        CrowUtils.writeStringPart(parcel, 4, this.caption);
        CrowUtils.writeStringPart(parcel, 5, this.url);
        CrowUtils.writeStringPart(parcel, 6, this.iconUrl);
        CrowUtils.writeStringPart(parcel, 7, this.packageName);
        CrowUtils.writeStringPart(parcel, 8, this.appName);
        CrowUtils.writeStringPart(parcel, 9, this.description);
        CrowUtils.writeStringPart(parcel, 10, this.shareText);
        // The boolean is stored as an int, 1 for true and 0 for false, under id 11 with a short
        // header of size 4.
        int enabledValue = 0;
        if (this.enabled) {
            enabledValue = 1;
        }
        CrowUtils.writeShortHeader(parcel, 11, 4);
        parcel.writeInt(enabledValue);
        CrowUtils.writeStringPart(parcel, 12, this.tag);
        CrowUtils.finishParcelHeader(parcel, beginParcelHeader);
    }
}
