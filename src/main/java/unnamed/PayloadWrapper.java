package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable with a code, a status and an account info payload under ids 1 to 3. Nested
 * parcelables get the same flags.
 */
public final class PayloadWrapper extends ParcelableBase {
    public static final Parcelable.Creator<PayloadWrapper> CREATOR = new ParcelCreator(5);
    public final int code;
    public final Result status;
    public final AccountInfoResponse payload;

    public PayloadWrapper(int code, Result status, AccountInfoResponse payload) {
        this.code = code;
        this.status = status;
        this.payload = payload;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int header = CrowUtils.beginParcelHeader(dest, 20293);
        CrowUtils.writeShortHeader(dest, 1, 4);
        dest.writeInt(this.code);
        CrowUtils.writeParcelablePart(dest, 2, this.status, flags);
        CrowUtils.writeParcelablePart(dest, 3, this.payload, flags);
        CrowUtils.finishParcelHeader(dest, header);
    }
}
