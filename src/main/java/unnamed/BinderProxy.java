package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Base for binder proxies that keeps the remote binder and descriptor. asBinder returns the binder
 * as given.
 */
public abstract class BinderProxy
  implements IInterface
{
  public final IBinder remote;
  public final String descriptor;

  public BinderProxy(IBinder binder, String descriptor)
  {
    this.remote = binder;
    this.descriptor = descriptor;
  }

  @Override
  public final IBinder asBinder()
  {
    return this.remote;
  }
}
