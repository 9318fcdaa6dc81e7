package unnamed;

import com.melnovio.crow.MainActivity;

/**
 * Kind 0 runs on MainActivity's executor: the account (registered on first use), a settings
 * restore after a fresh install, then the days. Kind 13 runs on the UI thread after a restore.
 */
public final class MainActivityTask implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public MainActivityTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        if (kind == 13) {
            DialogBuilder builder = new DialogBuilder(activity);
            builder.title = "Settings restored";
            builder.message = "Your GigUP settings came back from this phone's backup.";
            builder.setPositiveButton("OK", null);
            activity.showPrompt("restore", builder);
            activity.refreshState();
            return;
        }
        String code;
        try {
            code = AccountManager.INSTANCE.ensureAccount(activity);
        } catch (Throwable t) {
            // Without an account there are no days to show: UiTask reports why.
            ValueBox error = new ValueBox();
            error.value = t;
            activity.mainHandler.post(new UiTask(activity, null, error, 0));
            return;
        }
        new MainTaskRunnable(activity, code).run();
        new MainTaskRunnable(code, activity).run();
    }
}
