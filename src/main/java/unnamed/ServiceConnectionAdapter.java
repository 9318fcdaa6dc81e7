package unnamed;

public final class ServiceConnectionAdapter
  extends ClientCallbackTask
{
  public final com.google.android.gms.common.internal.a client;

  public ServiceConnectionAdapter(com.google.android.gms.common.internal.a client, int code)
  {
    super(client, code, null);
    this.client = client;
  }

  /**
   * Forwards the given status to the client's callback; finishSuccessfully forwards SUCCESS
   * instead.
   */
  @Override
  public final void reportStatus(Result status)
  {
    this.client.i.a(status);
    System.currentTimeMillis();
  }

  @Override
  public final boolean finishSuccessfully()
  {
    this.client.i.a(Result.SUCCESS);
    return true;
  }
}
