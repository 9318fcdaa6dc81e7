package unnamed;

import android.os.IBinder;

/** Stand-in for Play services' proxy to a remote account accessor. */
public final class AccountAccessorProxy extends BinderProxy implements AccountAccessor {
    public AccountAccessorProxy(IBinder binder) {
        super(binder, "com.google.android.gms.common.internal.IAccountAccessor");
    }
}
