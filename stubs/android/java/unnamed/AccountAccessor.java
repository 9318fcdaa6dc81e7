package unnamed;

import android.os.IInterface;

/** Stand-in for Play services' account accessor binder interface. */
public interface AccountAccessor extends IInterface {
}
