package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for Play services' connection lifecycle helper: while its activity is started it
 * resolves a client's failed connection (failedResult) with the user, and a cancelled dialog hands
 * the failure back to the manager.
 */
public class ConnectionHelper implements DialogInterface.OnCancelListener {
    public final LifecycleFragment lifecycleFragment;
    public final RequestTracker manager;
    public final ApiAvailability apiAvailability;
    public final AtomicReference failedResult = new AtomicReference();
    public boolean started;

    public ConnectionHelper(LifecycleFragment lifecycleFragment, RequestTracker manager, ApiAvailability apiAvailability) {
        this.lifecycleFragment = lifecycleFragment;
        this.manager = manager;
        this.apiAvailability = apiAvailability;
    }

    public final Activity getActivity() {
        return lifecycleFragment.getActivity();
    }

    public void onCreate(Bundle savedState) {
    }

    public void onStart() {
        started = true;
    }

    public void onResume() {
    }

    public void onStop() {
        started = false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        IndexedTarget failed = (IndexedTarget) failedResult.getAndSet(null);
        if (failed != null) {
            manager.handleFailure(failed.target, failed.index);
        }
    }
}
