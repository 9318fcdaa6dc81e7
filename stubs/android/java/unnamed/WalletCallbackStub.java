package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Stand-in for Play services' binder stub: a local binder under the given descriptor. */
public class WalletCallbackStub extends Binder implements IInterface {
    public WalletCallbackStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
