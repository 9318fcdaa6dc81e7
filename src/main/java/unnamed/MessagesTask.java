package unnamed;

import android.widget.ScrollView;

import com.melnovio.crow.MessagesActivity;

/**
 * Kind 0 marks messages seen and refreshes. Kind 1 scrolls to the bottom. Any other kind refreshes
 * only when the driver's online state has changed.
 */
public final class MessagesTask implements Runnable {
    public final int kind;
    public final MessagesActivity activity;

    public MessagesTask(MessagesActivity messagesActivity, int kind) {
        this.kind = kind;
        this.activity = messagesActivity;
    }

    @Override
    public final void run() {
        MessagesActivity messagesActivity = this.activity;
        switch (this.kind) {
            case 0: {
                if (!messagesActivity.isFinishing()) {
                    MessageSender.markSeen(messagesActivity);
                    messagesActivity.refreshThread();
                    return;
                }
                return;
            }
            case 1: {
                ScrollView scrollView = messagesActivity.scrollView;
                if (scrollView != null) {
                    // 130 is View.FOCUS_DOWN, which scrolls to the end.
                    scrollView.fullScroll(130);
                    return;
                } else {
                    // scroll must be set before this task runs.
                    Checks.throwUninitialized("scroll");
                    throw null;
                }
            }
            case 2: {
                // Refreshing only on a change stops repeated checks from rebuilding the thread
                // each time. Case 2 and the default behave the same.
                if (!messagesActivity.isFinishing() && MessageSender.isDriverOnline(messagesActivity) != messagesActivity.driverOnline) {
                    messagesActivity.refreshThread();
                    return;
                }
                return;
            }
            default: {
                if (!messagesActivity.isFinishing() && MessageSender.isDriverOnline(messagesActivity) != messagesActivity.driverOnline) {
                    messagesActivity.refreshThread();
                    return;
                }
                return;
            }
        }
    }
}
