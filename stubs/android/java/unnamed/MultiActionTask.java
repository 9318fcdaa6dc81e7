package unnamed;

import android.app.AlertDialog;
import android.os.Handler;

/**
 * Stand-in for a Play services internal, picked by action; 9: Play services has finished updating,
 * so the owner's helper forgets the failure, the manager retries (message 3) and the "updating"
 * dialog goes.
 */
public final class MultiActionTask implements Runnable {
    public final Object owner;
    public final Object subject;
    public final int action;

    public MultiActionTask(Object owner, Object subject, int action) {
        this.owner = owner;
        this.subject = subject;
        this.action = action;
    }

    @Override
    public void run() {
        ConnectionHelper helper = (ConnectionHelper) ((MultiActionRunnable) owner).owner;
        helper.failedResult.set(null);
        Handler handler = helper.manager.handler;
        handler.sendMessage(handler.obtainMessage(3));
        AlertDialog dialog = (AlertDialog) subject;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
