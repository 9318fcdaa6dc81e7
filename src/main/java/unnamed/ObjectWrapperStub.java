package unnamed;

/**
 * Wraps any object under the IObjectWrapper descriptor. Nothing here reads the wrapped object.
 */
public final class ObjectWrapperStub
  extends WalletCallbackStub
{
  public final Object wrapped;

  public ObjectWrapperStub(Object wrapped)
  {
    super("com.google.android.gms.dynamic.IObjectWrapper");
    this.wrapped = wrapped;
  }
}
