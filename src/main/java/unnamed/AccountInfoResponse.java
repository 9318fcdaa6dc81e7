/*
 * Carries an account response across a Binder parcel: a version number, an optional binder, an
 * account result and two flags. writeToParcel writes the fields as numbered entries 1 to 5 inside
 * one outer header block. equals checks the account first. It then compares the binders after
 * wrapping each one as an AccountAccessor, using the local interface when queryLocalInterface
 * returns one and an AccountAccessorProxy otherwise.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class AccountInfoResponse extends ParcelableBase {

    /**
     * Built as ParcelCreator(8); the entry ids written in writeToParcel define the layout a reader
     * of this parcel finds.
     */
    public static final Parcelable.Creator<AccountInfoResponse> CREATOR = new ParcelCreator(8);
    public final int version;
    public final IBinder binder;
    public final Result account;
    public final boolean allowServiceAccess;
    public final boolean fromCrossClient;

    public AccountInfoResponse(int version, IBinder binder, Result account, boolean allowServiceAccess, boolean fromCrossClient) {
        this.version = version;
        this.binder = binder;
        this.account = account;
        this.allowServiceAccess = allowServiceAccess;
        this.fromCrossClient = fromCrossClient;
    }

    @Override
    public final boolean equals(Object other) {
        // Null and other types are unequal; version, allowServiceAccess and fromCrossClient play
        // no part in equality.
        if (other != null) {
            if (this == other) return true;
            if (!(other instanceof AccountInfoResponse)) {
                return false;
            } else {
                AccountInfoResponse that = (AccountInfoResponse)other;
                if (this.account.equals(that.account)) {
                    AccountAccessor left = null;
                    // A null binder leaves left null, so objectsEqual sees null for a missing
                    // binder.
                    if (this.binder != null) {
                        IBinder iBinder = this.binder;
                        IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        left = iInterface instanceof AccountAccessor ? (AccountAccessor)iInterface : new AccountAccessorProxy(iBinder);
                    }

                    AccountAccessor right = null;
                    if (that.binder != null) {
                        IBinder iBinder = that.binder;
                        IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        right = iInterface instanceof AccountAccessor ? (AccountAccessor)iInterface : new AccountAccessorProxy(iBinder);
                    }

                    return MathUtil.objectsEqual(left, right);
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Opens the outer block; the closing finishParcelHeader uses the returned position, so
        // every entry must be written between the two calls.
        int header = CrowUtils.beginParcelHeader(dest, 20293);
        // Fixed-size entries take a short header with length 4, matching the single int that
        // follows.
        CrowUtils.writeShortHeader(dest, 0x0001, 4);
        dest.writeInt(this.version);
        IBinder iBinder = this.binder;
        // With a null binder, entry 2 is left out entirely rather than written empty.
        if (iBinder != null) {
            int binderHeader = CrowUtils.beginParcelHeader(dest, 0x0002);
            dest.writeStrongBinder(iBinder);
            CrowUtils.finishParcelHeader(dest, binderHeader);
        }

        CrowUtils.writeParcelablePart(dest, 0x0003, this.account, flags);
        CrowUtils.writeShortHeader(dest, 0x0004, 4);
        // Booleans are written as ints, 1 for true and 0 for false.
        dest.writeInt(this.allowServiceAccess ? 1 : 0);
        CrowUtils.writeShortHeader(dest, 0x0005, 4);
        dest.writeInt(this.fromCrossClient ? 1 : 0);
        CrowUtils.finishParcelHeader(dest, header);
    }
}
