/*
 * Wraps a binder as an IInterface; asBinder returns the same binder passed to the constructor.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public final class BinderWrapper implements IInterface {

    public final IBinder binder;


    public BinderWrapper(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() { return this.binder; }
}
