/*
 * Parcelable record of a package name, version name, version code and target SDK. writeToParcel
 * writes them as numbered fields 2 to 5 between a header begun and finished by CrowUtils.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class VersionInfo extends ParcelableBase {

    public static final Parcelable.Creator<VersionInfo> CREATOR = new ParcelCreator(15);
    public final String packageName;
    public final int targetSdk;
    public final String versionName;
    public final int versionCode;

    public VersionInfo(final String packageName, final String versionName, final int versionCode, final int targetSdk)
    {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.targetSdk = targetSdk;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        // The position returned here goes to finishParcelHeader after the last field, so the two
        // calls enclose every write.
        int pos = CrowUtils.beginParcelHeader(dest, 20293);
        CrowUtils.writeStringPart(dest, 2, packageName);
        CrowUtils.writeStringPart(dest, 3, versionName);
        // Each int field gets a short header with its field number and length 4, the byte size of
        // one int, before writeInt.
        CrowUtils.writeShortHeader(dest, 4, 4);
        dest.writeInt(versionCode);
        CrowUtils.writeShortHeader(dest, 5, 4);
        dest.writeInt(targetSdk);
        CrowUtils.finishParcelHeader(dest, pos);
    }


}
