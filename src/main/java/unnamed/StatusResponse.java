/*
 * Writes a status response, an int code plus a message, into a Parcel as numbered fields framed by
 * a header.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class StatusResponse extends ParcelableBase {
    public static final Parcelable.Creator<StatusResponse> CREATOR = new ParcelCreator(12);
    public String message;
    public int code;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int i = CrowUtils.beginParcelHeader(dest, 20293);
        int statusCode = this.code;
        // The int field 2 gets a short header declaring 4 bytes, and the value is written right
        // after it with writeInt.
        CrowUtils.writeShortHeader(dest, 2, 4);
        dest.writeInt(statusCode);
        // The message goes in as field 3; finishParcelHeader then closes the header opened at
        // position i.
        CrowUtils.writeStringPart(dest, 3, this.message);
        CrowUtils.finishParcelHeader(dest, i);
    }
}
