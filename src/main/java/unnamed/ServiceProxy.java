package unnamed;

import android.os.IBinder;

/**
 * Binder proxy for one remote binder and descriptor; it adds nothing to BinderProxy.
 */
public final class ServiceProxy
  extends BinderProxy
{
  public ServiceProxy(IBinder binder, String descriptor)
  {
    super(binder, descriptor);
  }
}
