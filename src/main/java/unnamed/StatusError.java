/*
 * StatusException subtype whose only member passes the Status to its parent.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class StatusError extends StatusException {

  public StatusError(Status status) {
    super(status);
  }
}
