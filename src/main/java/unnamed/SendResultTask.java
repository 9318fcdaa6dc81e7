package unnamed;

import com.melnovio.crow.HelpActivity;

/** The outcome of a problem report (SyncRunnable 6) on the help screen; the button works again. */
public final class SendResultTask implements Runnable {
    public final HelpActivity activity;
    public final boolean sent;

    public SendResultTask(HelpActivity activity, boolean sent) {
        this.activity = activity;
        this.sent = sent;
    }

    @Override
    public final void run() {
        if (sent) {
            activity.input.setText("");
            activity.status.setText("Sent. The reply will come in Messages.");
        } else {
            activity.status.setText("Couldn't send it - check your signal and try again.");
        }
        activity.send.setEnabled(true);
    }
}
