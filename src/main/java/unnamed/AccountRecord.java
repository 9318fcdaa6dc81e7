/*
 * Writes an account record into a Parcel: a token string and two nested parcelables, each stored
 * as a numbered field between a header start and a header finish.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class AccountRecord extends ParcelableBase {
    public static final Parcelable.Creator<AccountRecord> CREATOR = new CreatorFactory(5);
    public String token;
    public TransferRecord info;
    public TimestampPair extra;

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The start position returned here is handed to finishParcelHeader once all fields are
        // written, so the header can be closed around them.
        int start = CrowUtils.beginParcelHeader(out, 20293);
        CrowUtils.writeStringPart(out, 2, this.token);
        // Nested parcelables receive the caller's flags unchanged; the field ids 2, 3 and 5 are
        // written in ascending order.
        CrowUtils.writeParcelablePart(out, 3, this.info, flags);
        CrowUtils.writeParcelablePart(out, 5, this.extra, flags);
        CrowUtils.finishParcelHeader(out, start);
    }
}
